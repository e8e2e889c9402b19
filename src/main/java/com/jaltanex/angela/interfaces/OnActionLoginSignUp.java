package com.jaltanex.angela.interfaces;

import java.util.HashMap;

/**
 * What the login and sign-up forms ask of their host screen.
 */
public interface OnActionLoginSignUp {
    void loginWithEmail(String email, String password);

    void registerWithEmail(HashMap<String, String> userParams);

    void setupFacebookLogin();

    void signInWithGoogle();
}
