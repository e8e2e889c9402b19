package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's credential type (firebase-auth is not served): holds the
 * Google id token that FirebaseAuth.signInWithCredential reads the account from.
 */
public abstract class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
