package com.jaltanex.angela.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

/**
 * Small helpers shared by the REST clients and the cached user data.
 */
public class MiscUtils {

    /**
     * Server dates are UTC "yyyy-MM-dd HH:mm:ss" strings.
     */
    public static final String SERVER_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static Gson gson;

    /**
     * One Gson for reading and writing the server's JSON, built on first use.
     */
    public static synchronized Gson getGson() {
        // Synchronized, so two threads asking at the same time still share one instance.
        if (gson == null) {
            // Every Date value goes through UTCDateTypeAdapter with the server pattern.
            gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new UTCDateTypeAdapter(SERVER_DATE_PATTERN))
                    .create();
        }
        return gson;
    }
}
