package com.google.firebase.remoteconfig;

/** Stand-in for Firebase Remote Config's info object (see FirebaseRemoteConfig): its settings. */
public class FirebaseRemoteConfigInfo {

    private final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings(false);

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
