package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's credential type (firebase-auth is not served).
 */
public abstract class AuthCredential {
}
