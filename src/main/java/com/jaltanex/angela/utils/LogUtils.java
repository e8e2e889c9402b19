package com.jaltanex.angela.utils;

import android.util.Log;

/**
 * Logging of errors that are caught and not passed on.
 */
public class LogUtils {

    public static final String TAG = "Razr";

    public static void logError(Throwable e) {
        // getMessage() may be null; String.valueOf turns it into the text "null".
        Log.e(TAG, e != null ? String.valueOf(e.getMessage()) : "null", e);
    }
}
