/*
 * Decides whether one event satisfies one segmentation filter. The constructor copies the filter's
 * name, operator, data type, optional value, negate and case_sensitive settings into fields.
 * evaluate then checks whether the named attribute is present and dispatches on the data type to
 * the boolean, number, string or date comparison. Attribute values are looked up first in the
 * EVENT_ATTRS JSON text of the event data, then in the objects of the "timestamp" array inside
 * EVENT_ATTRS_CUST. negate is applied per operator inside each comparison, and evaluate turns any
 * exception into false.
 */
package com.moengage.core.segmentation;

import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.moengage.core.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterEvaluator {

    /**
     * Holds EVENT_ATTRS and/or EVENT_ATTRS_CUST as JSON text, which is reparsed on every lookup.
     */
    public JSONObject eventData;

    public JSONObject filter;

    public String attributeName;

    public String operator;

    public String dataType;

    /**
     * The raw filter value: a Boolean, number, String or JSONArray depending on data type and
     * operator. It is null when the filter has no value key.
     */
    public Object value;

    public boolean negate;

    /**
     * When false, both sides are lowercased with the default locale before string comparisons.
     */
    public boolean caseSensitive;

    /**
     * Required keys are read in the order data_type, operator, name. If one is missing, getString
     * throws, and that key and the ones after it stay null, which evaluate treats as no match.
     * negate and case_sensitive are read first with defaults, so they are set even when a later
     * key is missing.
     */
    public FilterEvaluator(JSONObject filter, JSONObject eventData) {
        this.eventData = eventData;
        this.filter = filter;
        try {
            this.negate = this.filter.optBoolean("negate", false);
            this.caseSensitive = this.filter.optBoolean("case_sensitive", false);

            this.dataType = this.filter.getString("data_type");
            this.operator = this.filter.getString("operator");
            this.attributeName = this.filter.getString("name");

            // value is optional because the exists and today operators can work without it.
            if (this.filter.has("value")) {
                this.value = this.filter.get("value");
            }

        } catch (Exception e) {
            Logger.error("FilterEvaluatorFilterEvaluator() : ", e);
        }

    }

    /**
     * Only the presence of the key counts, so an attribute holding JSON null still counts as
     * present. Parse errors in EVENT_ATTRS propagate to the caller, while those in
     * EVENT_ATTRS_CUST are logged and reported as false.
     */
    public final boolean hasAttribute() throws JSONException {
        String attAsString;
        if (eventData.has("EVENT_ATTRS")) {
            attAsString = this.eventData.getString("EVENT_ATTRS");
            JSONObject allAttrs = new JSONObject(attAsString);
            if (allAttrs.has(this.attributeName)) {
                return true;
            }
        }

        if (eventData.has("EVENT_ATTRS_CUST")) {
            try {
                attAsString = this.eventData.getString("EVENT_ATTRS_CUST");
                JSONObject custom_attrs = new JSONObject(attAsString);
                // Custom attributes are searched only inside the timestamp array, so a missing
                // array means no match.
                if (!custom_attrs.has("timestamp")) {
                    return false;
                }

                JSONArray timeStamp = custom_attrs.getJSONArray("timestamp");
                if (timeStamp == null) {
                    return false;
                }

                // Returns on the first array element that holds the name; later elements are not
                // checked.
                for (int i = 0; i < timeStamp.length(); i++) {
                    JSONObject timeStampObject = timeStamp.getJSONObject(i);
                    if (timeStampObject.has(this.attributeName)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                Logger.error("FilterEvaluatorcheckIfAttributesHasAttribute() : ", e);
                return false;
            }
        }

        return false;
    }

    /**
     * Returns false when any required filter key failed to load, and converts any exception from
     * the comparisons into false, so callers always get a plain yes or no.
     */
    public boolean evaluate() {
        try {
            if (this.attributeName == null || this.operator == null || this.dataType == null) {
                return false;
            }

            // exists is the only operator where negate applies to presence itself, so a negated
            // exists is true for an absent attribute.
            if (this.operator.equals("exists")) {
                boolean hasAttribute = hasAttribute();
                return this.negate ? !hasAttribute : hasAttribute;
            }

            // For every other operator, an absent attribute gives false even when negate is set.
            if (!hasAttribute()) {
                return false;
            }

            byte dataTypeIndex = -1;
            // The hash only narrows the choice, and each branch confirms the literal with equals.
            // An unknown data type keeps -1 and returns false.
            switch (dataType.hashCode()) {
                case -1325958191:
                    if (dataType.equals("double")) {
                        dataTypeIndex = 1;
                    }
                    break;
                case -891985903:
                    if (dataType.equals("string")) {
                        dataTypeIndex = 2;
                    }
                    break;
                case 3029738:
                    if (dataType.equals("bool")) {
                        dataTypeIndex = 0;
                    }
                    break;
                case 1793702779:
                    if (dataType.equals("datetime")) {
                        dataTypeIndex = 3;
                    }
            }

            switch (dataTypeIndex) {
                case 0:
                    return evaluateBoolean();
                case 1:
                    return evaluateNumber();
                case 2:
                    return evaluateString();
                case 3:
                    return evaluateDate();
                default:
                    return false;
            }
        } catch (Exception e) {
            Logger.error("FilterEvaluatorevaluate() : ", e);
            return false;
        }
    }

    /**
     * Uses the same search order as hasAttribute, so a key in EVENT_ATTRS shadows the same key in
     * the custom timestamp objects. Unlike hasAttribute, a missing timestamp array throws here
     * instead of returning. Returns null only when the name is found nowhere.
     */
    @Nullable
    public final Object getAttributeValue() throws JSONException {
        if (this.eventData.has("EVENT_ATTRS")) {
            String atts = this.eventData.getString("EVENT_ATTRS");
            JSONObject attributes = new JSONObject(atts);
            if (attributes.has(this.attributeName)) {
                return attributes.get(this.attributeName);
            }
        }

        if (this.eventData.has("EVENT_ATTRS_CUST")) {
            String atts = this.eventData.getString("EVENT_ATTRS_CUST");
            JSONObject attributes = new JSONObject(atts);
            JSONArray timeStamp = attributes.getJSONArray("timestamp");

            for (int i = 0; i < timeStamp.length(); i++) {
                JSONObject timeStampObject = timeStamp.getJSONObject(i);
                if (timeStampObject.has(this.attributeName)) {
                    return timeStampObject.get(this.attributeName);
                }
            }
        }

        return null;
    }

    /**
     * Both sides must be Boolean; any other type throws ClassCastException, which evaluate reports
     * as false. "is" is the only operator handled.
     */
    public final boolean evaluateBoolean() throws JSONException {
        Object attributeValue = this.getAttributeValue();
        if (attributeValue != null && this.value != null) {
            boolean value1 = (Boolean) attributeValue;
            boolean value2 = (Boolean) this.value;
            String operatorName = this.operator;
            byte operatorIndex = -1;
            switch (operatorName.hashCode()) {
                case 3370:
                    if (operatorName.equals("is")) {
                        operatorIndex = 0;
                    }
                    break;
            }

            switch (operatorIndex) {
                case 0:
                    boolean isTrue = value1 == value2;
                    return this.negate ? !isTrue : isTrue;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * value is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss in the default time zone, while the
     * attribute must already be a Long holding milliseconds comparable to Date.getTime(); an
     * Integer attribute fails the cast.
     */
    public final boolean evaluateDate() throws ParseException, JSONException {
        Object attributeValue = this.getAttributeValue();
        if (attributeValue == null) {
            return false;
        }

        // today is the only operator allowed to proceed without a value; timeStamp then stays 0
        // and is not used.
        if (this.value == null && !this.operator.equals("today")) {
            return false;
        }

        long timeStamp = 0L;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        if (this.value != null) {
            timeStamp = dateFormat.parse((String) this.value).getTime();
        }

        long attributeTimeStamp = (Long) attributeValue;
        String operatorName = this.operator;
        byte operatorIndex = -1;

        switch (operatorName.hashCode()) {
            case -1392885889:
                if (operatorName.equals("before")) {
                    operatorIndex = 2;
                }
                break;
            case -216634360:
                if (operatorName.equals("between")) {
                    operatorIndex = 1;
                }
                break;
            case 3551:
                if (operatorName.equals("on")) {
                    operatorIndex = 0;
                }
                break;
            case 92734940:
                if (operatorName.equals("after")) {
                    operatorIndex = 3;
                }
                break;
            case 110534465:
                if (operatorName.equals("today")) {
                    operatorIndex = 4;
                }
        }

        switch (operatorIndex) {
            case 0:
                // Compares the calendar year, month and day of both instants in Time's default
                // time zone, so two different times on the same day match.
                Time eventCalendar = new Time();
                eventCalendar.set(timeStamp);
                int currentYear = eventCalendar.year;
                int currentMonth = eventCalendar.month;
                int currentDay = eventCalendar.monthDay;
                eventCalendar.set(attributeTimeStamp);
                boolean onCondition = currentYear == eventCalendar.year && currentMonth == eventCalendar.month && currentDay == eventCalendar.monthDay;
                return onCondition;
            case 1:
                // between takes its upper bound from value1 in the filter, parsed with the same
                // pattern.
                if (!this.filter.has("value1")) {
                    return false;
                }

                long timestamp2 = dateFormat.parse(this.filter.getString("value1")).getTime();
                // The range is half-open: with start 1000 and end 2000, an attribute of 1000
                // matches and one of 2000 does not.
                boolean between = attributeTimeStamp >= timeStamp && attributeTimeStamp < timestamp2;
                return this.negate ? !between : between;
            case 2:
                boolean before = timeStamp > attributeTimeStamp;
                return before;
            case 3:
                boolean after = attributeTimeStamp > timeStamp;
                return after;
            case 4:
                // Checked against the device's current date, so the result can change between
                // calls.
                return DateUtils.isToday(attributeTimeStamp);
            default:
                return false;
        }
    }

    /**
     * Values are compared as doubles parsed from their text, so 5, 5.0 and "5" are all equal.
     */
    public final boolean evaluateNumber() throws JSONException {
        Object attributeValue = this.getAttributeValue();
        if (attributeValue == null) {
            return false;
        }

        String operatorName;
        byte operatorIndex;
        // in needs a JSONArray value; a scalar value gives false.
        if (this.operator.equals("in")) {
            if (!(this.value instanceof JSONArray)) {
                return false;
            }

            JSONArray attribute2 = (JSONArray) this.value;
            if (attributeValue instanceof JSONArray) {
                JSONArray value2 = (JSONArray) attributeValue;
                boolean isIn = false;
                boolean matchFound = false;

                // For an array attribute, the result is true as soon as any attribute element
                // equals any filter element; for example, filter [1, 2] and attribute [3, 2] match
                // on 2.
                for (int i = 0; i < attribute2.length(); i++) {
                    matchFound = false;

                    for (int j = 0; j < value2.length(); j++) {
                        if (value2.getDouble(j) == attribute2.getDouble(i)) {
                            matchFound = true;
                            isIn = true;
                            break;
                        }
                    }

                    if (matchFound) {
                        break;
                    }
                }

                return this.negate ? !isIn : isIn;
            } else {
                // For a scalar attribute, this is a membership test. getDouble also coerces
                // numeric strings in the filter array.
                double attributeInDouble = Double.parseDouble(attributeValue.toString());
                boolean isIn = false;

                for (int i = 0; i < attribute2.length(); i++) {
                    if (attributeInDouble == attribute2.getDouble(i)) {
                        isIn = true;
                        break;
                    }
                }

                if (this.negate) {
                    isIn = !isIn;
                }

                return isIn;
            }
        } else {
            double attributeInDouble = Double.parseDouble(attributeValue.toString());
            double value2 = Double.parseDouble(this.value.toString());
            operatorName = this.operator;
            operatorIndex = -1;
            switch (operatorName.hashCode()) {
                case -216634360:
                    if (operatorName.equals("between")) {
                        operatorIndex = 3;
                    }
                    break;
                case 3370:
                    if (operatorName.equals("is")) {
                        operatorIndex = 0;
                    }
                    break;
                case 925147323:
                    if (operatorName.equals("greaterThan")) {
                        operatorIndex = 1;
                    }
                    break;
                case 2089676506:
                    if (operatorName.equals("lessThan")) {
                        operatorIndex = 2;
                    }
                    break;
                default:
                    operatorIndex = -1;
            }

            boolean result;
            switch (operatorIndex) {
                case 0:
                    result = attributeInDouble == value2;
                    result = this.negate ? !result : result;
                    return result;
                case 1:
                    result = attributeInDouble > value2;

                    return result;
                case 2:
                    result = attributeInDouble < value2;

                    return result;
                case 3:
                    // between reads its upper bound from the filter's value1 key.
                    if (!this.filter.has("value1")) {
                        return false;
                    }

                    double value3 = this.filter.getDouble("value1");
                    // The range is half-open from value to value1: with 10 and 20, both 10 and
                    // 19.5 match and 20 does not.
                    result = attributeInDouble >= value2 && attributeInDouble < value3;
                    return this.negate ? !result : result;
                default:
                    return false;
            }
        }
    }

    /**
     * Wraps all work in its own try, so a wrong value type, such as a non-array value for in, ends
     * in false here.
     */
    public final boolean evaluateString() {
        try {
            Object attributeValue = this.getAttributeValue();
            if (attributeValue == null || this.value == null) {
                return false;
            }

            String attribute;
            String lowerCaseAtt;
            // When case-insensitive, contains lowercases the filter value once up front, then
            // lowercases each attribute element before the substring test.
            if (this.operator.equals("contains")) {
                attribute = (String) this.value;
                if (!this.caseSensitive) {
                    attribute = attribute.toLowerCase();
                }

                boolean contains;
                // For an array attribute, the result is true if any element contains the filter
                // text; for example, "sh" matches ["Shoes", "bag"] when case-insensitive.
                if (attributeValue instanceof JSONArray) {
                    JSONArray array = (JSONArray) attributeValue;
                    contains = false;

                    for (int i = 0; i < array.length(); i++) {
                        String item = array.getString(i);
                        if (!this.caseSensitive) {
                            item = item.toLowerCase();
                        }

                        if (item.contains(attribute)) {
                            contains = true;
                            break;
                        }
                    }

                    return this.negate ? !contains : contains;
                }

                if (attributeValue instanceof String) {
                    lowerCaseAtt = (String) attributeValue;
                    if (!this.caseSensitive) {
                        lowerCaseAtt = lowerCaseAtt.toLowerCase();
                        attribute = attribute.toLowerCase();
                    }

                    contains = lowerCaseAtt.contains(attribute);
                    return this.negate ? !contains : contains;
                }

                // Attribute types other than array or String never match contains.
                return false;
            }

            if (!this.operator.equals("in")) {
                // is, startsWith and endsWith need both sides to be strings; a number attribute
                // against a string value gives false.
                if (attributeValue instanceof String && this.value instanceof String) {
                    attribute = (String) this.value;
                    lowerCaseAtt = (String) attributeValue;
                    if (!this.caseSensitive) {
                        lowerCaseAtt = lowerCaseAtt.toLowerCase();
                        attribute = attribute.toLowerCase();
                    }

                    if (lowerCaseAtt != null && attribute != null) {
                        String operatorName = this.operator;
                        byte operatorIndex = -1;
                        switch (operatorName.hashCode()) {
                            case -1555538761:
                                if (operatorName.equals("startsWith")) {
                                    operatorIndex = 2;
                                }
                                break;
                            case 3370:
                                if (operatorName.equals("is")) {
                                    operatorIndex = 0;
                                }
                                break;
                            case 1743158238:
                                if (operatorName.equals("endsWith")) {
                                    operatorIndex = 1;
                                }
                        }

                        boolean startsWith;
                        switch (operatorIndex) {
                            case 0:
                                // With case_sensitive off, an attribute "Red" with operator is
                                // matches the value "red".
                                startsWith = lowerCaseAtt.equals(attribute);
                                startsWith = this.negate ? !startsWith : startsWith;
                                return startsWith;
                            case 1:
                                startsWith = lowerCaseAtt.endsWith(attribute);
                                startsWith = this.negate ? !startsWith : startsWith;
                                return startsWith;
                            case 2:
                                startsWith = lowerCaseAtt.startsWith(attribute);
                                startsWith = this.negate ? !startsWith : startsWith;
                                return startsWith;
                            default:
                                return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                // in expects a JSONArray value; any other type throws ClassCastException, which
                // the catch below turns into false.
                JSONArray value = (JSONArray) this.value;
                if (value == null) {
                    return false;
                } else if (attributeValue instanceof JSONArray) {
                    JSONArray array = (JSONArray) attributeValue;
                    boolean matchFound = false;
                    boolean isIn = false;

                    int i;
                    int j;
                    // For an array attribute, the result is true on the first shared element after
                    // optional lowercasing; for example, ["a", "b"] against ["B"] matches when
                    // case-insensitive.
                    for (i = 0; i < value.length(); i++) {
                        matchFound = false;

                        for (j = 0; j < array.length(); j++) {
                            String item1 = array.getString(j);
                            lowerCaseAtt = value.getString(i);
                            if (!this.caseSensitive) {
                                item1 = item1.toLowerCase();
                                lowerCaseAtt = lowerCaseAtt.toLowerCase();
                            }

                            if (item1.equals(lowerCaseAtt)) {
                                matchFound = true;
                                isIn = true;
                                break;
                            }
                        }

                        if (matchFound) {
                            break;
                        }
                    }

                    return this.negate ? !isIn : isIn;
                } else if (attributeValue instanceof String) {
                    attribute = (String) attributeValue;
                    if (!this.caseSensitive) {
                        attribute = attribute.toLowerCase();
                    }

                    boolean matchFound = false;

                    int i;
                    // For a string attribute, the result is true when the array contains it; for
                    // example, "x" is in ["y", "X"] when case-insensitive.
                    for (i = 0; i < value.length(); i++) {
                        matchFound = false;
                        lowerCaseAtt = value.getString(i);
                        if (!this.caseSensitive) {
                            lowerCaseAtt = lowerCaseAtt.toLowerCase();
                        }

                        if (lowerCaseAtt.equals(attribute)) {
                            matchFound = true;
                            break;
                        }
                    }

                    return this.negate ? !matchFound : matchFound;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            Logger.error("FilterEvaluatorisConditionSatisfiedString() : ", e);
            return false;
        }
    }
}
