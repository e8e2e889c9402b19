package com.google.firebase.auth;

import android.net.Uri;

/**
 * Stand-in for Firebase Authentication's signed-in user (firebase-auth is not served); the
 * stand-in FirebaseAuth never has one.
 */
public abstract class FirebaseUser {

    public abstract String getUid();

    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract Uri getPhotoUrl();
}
