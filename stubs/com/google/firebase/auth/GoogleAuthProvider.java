package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's Google provider (firebase-auth is not served): wraps the
 * Google id token as a credential for FirebaseAuth.signInWithCredential.
 */
public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken) {
        };
    }
}
