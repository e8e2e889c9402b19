package com.moengage.core;

import android.util.Log;

/** Stand-in for the MoEngage SDK's Logger (SDK not served): writes errors to the Android log. */
public class Logger {

    private static final String TAG = "MoEngage";

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
