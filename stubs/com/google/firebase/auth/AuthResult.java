package com.google.firebase.auth;

/**
 * Stand-in for the result of a Firebase Authentication sign-in (firebase-auth is not served).
 */
public interface AuthResult {
}
