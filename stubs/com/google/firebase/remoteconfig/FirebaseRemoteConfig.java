package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for Firebase Remote Config (firebase-config is not served and no Firebase backend can be
 * reached). Keeps defaults, fetched and active values in memory; "the server's" values are set
 * with {@link #setFetchedValue(String, Object)} (by the start command or a test), a fetch copies
 * them as fetched and {@link #activateFetched()} makes them active, as the real client does.
 */
public class FirebaseRemoteConfig {

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);
    private static final Map<String, String> serverValues = new HashMap<>();
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();
    private boolean hasFetched;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Sets the value the (absent) remote service answers for key; null removes it. */
    public static synchronized void setFetchedValue(String key, Object value) {
        if (value == null) serverValues.remove(key);
        else serverValues.put(key, String.valueOf(value));
    }

    public synchronized void setDefaults(Map<String, Object> defaultValues) {
        defaults.clear();
        for (Map.Entry<String, Object> e : defaultValues.entrySet())
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    /** Nothing remote is reached, so every fetch takes the values set with setFetchedValue. */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        synchronized (FirebaseRemoteConfig.class) {
            fetched.clear();
            fetched.putAll(serverValues);
        }
        hasFetched = true;
        return Tasks.forResult(null);
    }

    public synchronized boolean activateFetched() {
        if (!hasFetched) return false;
        active.clear();
        active.putAll(fetched);
        hasFetched = false;
        return true;
    }

    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    public synchronized boolean getBoolean(String key) {
        for (String value : new String[]{active.get(key), defaults.get(key)}) {
            if (value == null) continue;
            if (TRUE.matcher(value).matches()) return true;
            if (FALSE.matcher(value).matches()) return false;
        }
        return false;
    }
}
