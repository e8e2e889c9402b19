/*
 * Static helpers that store and read a Firebase instance id and read a segment number in the
 * default SharedPreferences. The keys and default values all come from string resources.
 */
package com.jaltanex.angela.commonclasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jaltanex.angela.R;

public class ParameterFirebase {


    public static void setFirebaseInstanceId(Context context, String instanceId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.pref_firebase_instance_id_key), instanceId);
        // commit writes synchronously and returns only once the value is on disk, unlike apply.
        editor.commit();
    }
    public static int getSegment(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int segment = sharedPreferences.getInt(context.getString(R.string.pref_segment),
                Integer.parseInt(context.getString(R.string.pref_segment_default)));
        return segment;
    }

    public static String getFirebaseInstanceId(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String instanceId = sharedPreferences.getString(context.getString(R.string.pref_firebase_instance_id_key),
                context.getString(R.string.pref_firebase_instance_id_default_key));
        return instanceId;
    }

}
