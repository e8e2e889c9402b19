package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics (Fabric's crash reporter, not served here). The app only calls
 * {@link #log(String)}; the message goes to the device log instead of a crash report.
 */
public class Crashlytics {

    public static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
