package com.moe.pushlibrary;

import android.content.Context;

import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the MoEngage SDK's MoEHelper (SDK not served, no MoEngage server reachable). Keeps
 * the user attributes and tracked events it is given in memory so they can be read back.
 */
public class MoEHelper {

    private static MoEHelper instance;

    private final Map<String, Object> userAttributes = new LinkedHashMap<>();
    private final List<Map.Entry<String, JSONObject>> events = new ArrayList<>();

    public static synchronized MoEHelper getInstance(Context context) {
        if (instance == null) instance = new MoEHelper();
        return instance;
    }

    public synchronized void setUniqueId(String uniqueId) {
        userAttributes.put("USER_ATTRIBUTE_UNIQUE_ID", uniqueId);
    }

    public synchronized void setFirstName(String firstName) {
        userAttributes.put("USER_ATTRIBUTE_USER_FIRST_NAME", firstName);
    }

    public synchronized void setLastName(String lastName) {
        userAttributes.put("USER_ATTRIBUTE_USER_LAST_NAME", lastName);
    }

    public synchronized void setEmail(String email) {
        userAttributes.put("USER_ATTRIBUTE_USER_EMAIL", email);
    }

    public synchronized void setGender(String gender) {
        userAttributes.put("USER_ATTRIBUTE_USER_GENDER", gender);
    }

    public synchronized void setNumber(String number) {
        userAttributes.put("USER_ATTRIBUTE_USER_MOBILE", number);
    }

    public synchronized void setUserAttribute(String name, String value) {
        userAttributes.put(name, value);
    }

    public synchronized void setUserAttribute(String name, int value) {
        userAttributes.put(name, value);
    }

    public synchronized void setUserAttribute(String name, long value) {
        userAttributes.put(name, value);
    }

    public synchronized void setUserAttribute(String name, boolean value) {
        userAttributes.put(name, value);
    }

    public synchronized void trackEvent(String eventName, JSONObject attributes) {
        events.add(new AbstractMap.SimpleEntry<>(eventName, attributes));
    }

    /** Forgets the user's attributes, as the SDK does on logout. */
    public synchronized void logoutUser() {
        userAttributes.clear();
    }

    public synchronized Map<String, Object> getUserAttributes() {
        return new LinkedHashMap<>(userAttributes);
    }

    /** Tracked events in order: event name → payload built by PayloadBuilder. */
    public synchronized List<Map.Entry<String, JSONObject>> getEvents() {
        return new ArrayList<>(events);
    }
}
