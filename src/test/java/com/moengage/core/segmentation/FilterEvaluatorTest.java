package com.moengage.core.segmentation;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FilterEvaluatorTest {

    private static final long JOINED = 1700000000000L; // 2023-11-14T22:13:20Z

    /** Attributes in the SDK's event layout: plain ones under EVENT_ATTRS, dates under EVENT_ATTRS_CUST. */
    private static final String EVENT = "{\"EVENT_ATTRS\":\"{\\\"city\\\":\\\"Pune\\\",\\\"age\\\":30,"
            + "\\\"vip\\\":true,\\\"tags\\\":[\\\"music\\\",\\\"Travel\\\"]}\","
            + "\"EVENT_ATTRS_CUST\":\"{\\\"timestamp\\\":[{\\\"joined\\\":" + JOINED + "}]}\"}";

    private static boolean evaluate(String filter) throws JSONException {
        return new FilterEvaluator(new JSONObject(filter), new JSONObject(EVENT)).evaluate();
    }

    @Test
    public void presentAttributes() throws JSONException {
        assertTrue(evaluate("{\"name\":\"city\",\"data_type\":\"string\",\"operator\":\"is\",\"value\":\"pune\"}"));
        assertFalse(evaluate("{\"name\":\"city\",\"data_type\":\"string\",\"operator\":\"is\",\"value\":\"pune\",\"case_sensitive\":true}"));
        assertTrue(evaluate("{\"name\":\"tags\",\"data_type\":\"string\",\"operator\":\"in\",\"value\":[\"travel\"]}"));
        assertTrue(evaluate("{\"name\":\"age\",\"data_type\":\"double\",\"operator\":\"between\",\"value\":18,\"value1\":31}"));
        assertFalse(evaluate("{\"name\":\"age\",\"data_type\":\"double\",\"operator\":\"greaterThan\",\"value\":30}"));
        assertTrue(evaluate("{\"name\":\"vip\",\"data_type\":\"bool\",\"operator\":\"is\",\"value\":true}"));
        assertTrue(evaluate("{\"name\":\"joined\",\"data_type\":\"datetime\",\"operator\":\"after\",\"value\":\"2023-01-01T00:00:00\"}"));
        assertTrue(evaluate("{\"name\":\"joined\",\"data_type\":\"datetime\",\"operator\":\"exists\",\"negate\":false}"));
    }

    @Test
    public void missingAttributeOrFilterKeys() throws JSONException {
        assertFalse(evaluate("{\"name\":\"country\",\"data_type\":\"string\",\"operator\":\"is\",\"value\":\"IN\"}"));
        // Only "exists" honours negate for a missing attribute.
        assertTrue(evaluate("{\"name\":\"country\",\"data_type\":\"string\",\"operator\":\"exists\",\"negate\":true}"));
        assertFalse(evaluate("{\"name\":\"country\",\"data_type\":\"string\",\"operator\":\"is\",\"value\":\"IN\",\"negate\":true}"));
        assertFalse(evaluate("{\"data_type\":\"string\",\"operator\":\"is\",\"value\":\"Pune\"}"));
        assertFalse(evaluate("{\"name\":\"age\",\"data_type\":\"double\",\"operator\":\"is\"}"));
        assertFalse(evaluate("{\"name\":\"age\",\"data_type\":\"double\",\"operator\":\"between\",\"value\":18}"));
    }

    @Test
    public void wronglyTypedValues() throws JSONException {
        assertFalse(evaluate("{\"name\":\"vip\",\"data_type\":\"bool\",\"operator\":\"is\",\"value\":\"true\"}"));
        assertFalse(evaluate("{\"name\":\"city\",\"data_type\":\"double\",\"operator\":\"is\",\"value\":5}"));
        assertFalse(evaluate("{\"name\":\"age\",\"data_type\":\"string\",\"operator\":\"is\",\"value\":\"30\"}"));
        assertFalse(evaluate("{\"name\":\"city\",\"data_type\":\"string\",\"operator\":\"in\",\"value\":\"Pune\"}"));
        assertFalse(evaluate("{\"name\":\"city\",\"data_type\":\"text\",\"operator\":\"is\",\"value\":\"Pune\"}"));
    }
}
