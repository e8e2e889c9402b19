/*
 * Sets up process-wide state when the app starts. onCreate stores the instance for the static
 * getters, starts Firebase and its analytics handle, gives remote config its in-app defaults and
 * then starts the image helper. The static fields are filled only once onCreate has run. The
 * Google Analytics tracker is built on its first request.
 */
package com.jaltanex.angela;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jaltanex.angela.utils.ImageUtils;

import java.util.HashMap;

/**
 * The application: holds the instance the helpers reach statically, the remote config (also read
 * as the app's preferences: the low-balance alert and the web link) and the analytics handles.
 */
public class RazrApplication extends Application {

    private static RazrApplication instance;

    public static FirebaseRemoteConfig remoteConfig;

    public static FirebaseRemoteConfig appPreferences;

    public static FirebaseAnalytics firebaseAnalytics;

    private Tracker tracker;

    public static RazrApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Works only after onCreate has set instance; a call before that dereferences null.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        HashMap<String, Object> defaults = new HashMap<>();
        // These values answer a read of any key the remote side has not supplied, and the flags
        // start out false.
        defaults.put("isServerUnderMaintenance", false);
        defaults.put("serverMessage", "");
        defaults.put("low_balance_alert_msg", "");
        defaults.put("low_balance_alert_key", "");
        defaults.put("isWebEnabled", false);
        defaults.put("web_url", "");
        defaults.put("web_label", "");
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(defaults);
        // This is the same object under a second name, so both fields read the same values.
        appPreferences = remoteConfig;

        ImageUtils.init(this);
    }

    public synchronized Tracker getDefaultTracker() {
        // Built on the first call and reused after that; synchronized so two threads cannot each
        // build one.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return tracker;
    }
}
