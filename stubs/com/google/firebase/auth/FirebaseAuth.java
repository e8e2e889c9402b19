package com.google.firebase.auth;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Authentication (firebase-auth is not served and its servers cannot be
 * reached). A Google credential signs in the account its id token carries: the token's payload
 * (the part between its two dots, base64url JSON) gives the user's id ("sub"), name, email and
 * picture. A token that cannot be read completes the sign-in as failed. Listeners are told the
 * current state when added and whenever it changes, as the real client does.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        final JSONObject claims;
        try {
            claims = new JSONObject(new String(Base64.decode(credential.idToken.split("\\.")[1], Base64.URL_SAFE), "UTF-8"));
        } catch (Exception e) {
            return Tasks.forException(new FirebaseException("The Google id token cannot be read", e));
        }
        setCurrentUser(new FirebaseUser() {
            @Override
            public String getUid() {
                return claims.optString("sub");
            }

            @Override
            public String getDisplayName() {
                return claims.optString("name", null);
            }

            @Override
            public String getEmail() {
                return claims.optString("email", null);
            }

            @Override
            public Uri getPhotoUrl() {
                return claims.has("picture") ? Uri.parse(claims.optString("picture")) : null;
            }
        });
        return Tasks.forResult(new AuthResult() {
        });
    }

    public void signOut() {
        setCurrentUser(null);
    }

    private void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
    }

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }
}
