package com.moe.pushlibrary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Stand-in for the MoEngage SDK's PayloadBuilder (SDK not served). Builds an event payload in the
 * SDK's layout: plain attributes as JSON text under EVENT_ATTRS, dates as epoch milliseconds in
 * the "timestamp" array of EVENT_ATTRS_CUST (the layout com.moengage.core FilterEvaluator reads).
 */
public class PayloadBuilder {

    private final JSONObject attributes = new JSONObject();
    private final JSONArray timestamps = new JSONArray();

    public PayloadBuilder putAttrString(String name, String value) {
        return put(name, value);
    }

    public PayloadBuilder putAttrInt(String name, int value) {
        return put(name, value);
    }

    public PayloadBuilder putAttrLong(String name, long value) {
        return put(name, value);
    }

    public PayloadBuilder putAttrDate(String name, Date value) {
        try {
            timestamps.put(new JSONObject().put(name, value.getTime()));
        } catch (JSONException ignore) {
            // only a null name is refused; the attribute is then left out
        }
        return this;
    }

    public JSONObject build() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("EVENT_ATTRS", attributes.toString());
            if (timestamps.length() > 0) {
                payload.put("EVENT_ATTRS_CUST", new JSONObject().put("timestamp", timestamps).toString());
            }
        } catch (JSONException ignore) {
            // keys are constants: cannot happen
        }
        return payload;
    }

    private PayloadBuilder put(String name, Object value) {
        try {
            attributes.put(name, value);
        } catch (JSONException ignore) {
            // only a null name is refused; the attribute is then left out
        }
        return this;
    }
}
