package com.jaltanex.angela.commonclasses;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jaltanex.angela.RazrApplication;

/**
 * A lazily created single wrapper over the app's default SharedPreferences, reached through
 * getInstance. It reads and writes a few integer settings (language, segment id and reminder
 * hour), each of which reads -1 when nothing is stored, plus a login type string that defaults to
 * empty. Writes use apply, so they reach disk asynchronously.
 */
public class PPSharedPreference {
    public static PPSharedPreference instance = null;
    public SharedPreferences preferences;
    public static PPSharedPreference getInstance() {
        if (instance == null) {
            instance = new PPSharedPreference();
        }
        return instance;
    }

    public PPSharedPreference() {
        preferences = PreferenceManager.getDefaultSharedPreferences(RazrApplication.getInstance());
    }

    public SharedPreferences getPreferences() {
        // The constructor already sets preferences, so this fallback only runs if the field is set
        // to null from outside, which its public access allows.
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(RazrApplication.getInstance());
        }
        return preferences;
    }

    public String getLoginType() {
        return preferences.getString("login_type", "");
    }

    public int getLanguage() {
        return preferences.getInt("language", -1);
    }

    public int getSegmentId() {
        return preferences.getInt("segment_id", -1);
    }
    public void setSegmentId(int id) {
        preferences.edit().putInt("segment_id", id).apply();
    }
    public void setLanguage(int id) {
        preferences.edit().putInt("language", id).apply();
    }

    public int getReminderHour() {
        // Returns -1 until an hour has been stored.
        return preferences.getInt("reminder_hour", -1);
    }

    public void setReminderHour(int hour) {
        preferences.edit().putInt("reminder_hour", hour).apply();
    }

}
