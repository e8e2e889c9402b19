/*
 * Stand-in for Google Analytics (play-services-analytics). The only served version, 8.4.0, cannot
 * run beside play-services-basement 16.0.1: its calls into basement 8.4.0's classes are missing.
 * Gives the trackers the app asks for; nothing leaves the machine.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
