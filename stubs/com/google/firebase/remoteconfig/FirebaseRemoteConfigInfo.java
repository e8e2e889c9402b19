package com.google.firebase.remoteconfig;

/** Stand-in for Firebase Remote Config's info object (see FirebaseRemoteConfig): settings and last fetch time. */
public class FirebaseRemoteConfigInfo {

    FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
    long fetchTimeMillis = -1L;

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
