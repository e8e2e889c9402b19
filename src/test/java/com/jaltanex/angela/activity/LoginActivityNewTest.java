/*
 * Drives LoginActivityNew under Robolectric against the server reached through TestApp. It covers
 * sign-up with a mismatched and then a matching confirmation, log-out from the profile and log-in
 * again, and the form's field errors. It also covers the server's rejection of a wrong password,
 * cancelled and successful Google sign-in, cancelled Facebook sign-in, and the forgotten-password
 * mail. openLogin, logIn, landHome and logInAsFan are shared with other tests in this package and
 * are used in that order, since landHome waits for the intent the log-in click starts.
 * latestDialogMessage reads the newest dialog's message for tests that wait on server replies.
 */
package com.jaltanex.angela.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.jaltanex.angela.R;
import com.jaltanex.angela.TestApp;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen against the server stand-in: sign-up, log out and in again, the form's errors,
 * and the forgotten-password mail.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityNewTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    static LoginActivityNew openLogin(Intent intent) {
        // A device has an Android id, which the login and sign-up requests carry; Robolectric has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // setup takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(LoginActivityNew.class, intent).setup().get();
    }

    static void logIn(LoginActivityNew login, String email, String password) {
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // Only fills the fields and clicks. The server's answer arrives later, so callers wait
        // with landHome or TestApp.await.
        login.findViewById(R.id.tv_btn_login).performClick();
    }

    /** Waits for the login to hand over to HomeScreen and opens it as the app would. */
    static HomeScreen landHome(LoginActivityNew login) {
        // peek leaves the intent queued, and the get below removes it, so each started activity is
        // read once.
        TestApp.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Fails here if the log-in started anything other than HomeScreen.
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeScreen.class, next).setup().get();
    }

    /** Logs the seeded fan in through the login form and lands home. */
    static HomeScreen logInAsFan() {
        LoginActivityNew login = openLogin(null);
        logIn(login, "fan@example.com", "secret123");
        return landHome(login);
    }

    static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either the dialog or its tv_descrip view may be missing. Each case gives null instead of
        // throwing, so an await on this message simply retries.
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_descrip);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void signUpCreatesTheAccountAndItsLoginLandsHomeWithTheName() {
        HomeScreen loggedOut = Robolectric.buildActivity(HomeScreen.class).setup().get();
        loggedOut.findViewById(R.id.tv_login_prompt).performClick();
        LoginActivityNew login = openLogin(shadowOf(loggedOut).getNextStartedActivity());
        login.findViewById(R.id.tv_signup_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sign-up link swaps fragments within the same activity. Idling lets that fragment
        // transaction commit before the checks.
        assertTrue(login.signupFragment.isVisible());
        assertTrue(login.loginFragment.isHidden());

        ((EditText) login.findViewById(R.id.et_username)).setText("Nova Star");
        ((EditText) login.findViewById(R.id.et_email)).setText("nova@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("starry99");
        // A confirmation that differs is refused by the server and creates no account.
        ((EditText) login.findViewById(R.id.et_cnf_password)).setText("starry98");
        login.findViewById(R.id.tv_btn_signup).performClick();
        // The server's refusal of the mismatched confirmation is shown in a dialog, which the test
        // waits for.
        TestApp.await(() -> "The password confirmation does not match.".equals(latestDialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) login.findViewById(R.id.et_cnf_password)).setText("starry99");
        login.findViewById(R.id.tv_btn_signup).performClick();
        // The success text is read from resources, so the wait tracks whatever the string resource
        // says.
        String registered = login.getString(R.string.str_success_registration);
        TestApp.await(() -> registered.equals(latestDialogMessage()));

        // Done starts a fresh login screen, where the new account logs in.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        // Done started a new login screen, which is opened from its intent.
        LoginActivityNew fresh = openLogin(shadowOf(login).getNextStartedActivity());
        logIn(fresh, "nova@example.com", "starry99");
        landHome(fresh);

        // userNameView is static on HomeScreen, so it holds the header of the home just landed.
        assertEquals("Nova Star", HomeScreen.userNameView.getText().toString());
        // Its profile opens on the new account, with no picture yet, and offers Log Out.
        ProfileActivityNew profile = Robolectric.buildActivity(ProfileActivityNew.class).setup().get();
        assertEquals("Starbase Id: nova@example.com", ((TextView) profile.findViewById(R.id.tvMailId)).getText().toString());
        // The profile offers Log Out for this signed-up account.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_logOut).getVisibility());
    }

    @Test
    public void logOutFromTheProfileThenLogInAgainWithTheSameEmailAndPassword() {
        logInAsFan();
        ProfileActivityNew profile = Robolectric.buildActivity(ProfileActivityNew.class).setup().get();
        profile.findViewById(R.id.ll_txt_log_out).performClick();
        // Confirms the log-out in its dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        // Log-out leaves an empty auth token and sends the user to the login screen.
        assertEquals("", SingletonUserInfo.getInstance().getAuthToken());
        Intent toLogin = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivityNew.class.getName(), toLogin.getComponent().getClassName());

        LoginActivityNew again = openLogin(toLogin);
        logIn(again, "fan@example.com", "secret123");
        landHome(again);
        assertEquals("Test Fan", HomeScreen.userNameView.getText().toString());
    }

    @Test
    public void emptyEmailShortPasswordAndWrongPasswordShowTheirErrorsAndStay() {
        LoginActivityNew login = openLogin(null);
        EditText email = login.findViewById(R.id.et_login_email);
        EditText password = login.findViewById(R.id.et_login_password);

        logIn(login, "", "secret123");
        // An empty email is caught on the field itself, before any request.
        assertEquals("Please enter a valid email address", String.valueOf(email.getError()));

        logIn(login, "fan@example.com", "abc");
        // "abc" has 3 characters, below the 6-character minimum, so the password field gets the
        // error.
        assertEquals("Password should be of minimum 6 characters", String.valueOf(password.getError()));

        logIn(login, "fan@example.com", "wrong-pass");
        // This password passes the form checks and is rejected by the server, so the toast is
        // awaited. The screen stays open, starts nothing, and stores no token.
        TestApp.await(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SingletonUserInfo.getInstance().getAuthToken());
    }

    @Test
    public void googleAndFacebookSignInsThatFailLeaveTheFormUsable() {
        LoginActivityNew login = openLogin(null);
        login.findViewById(R.id.iv_auth_google).performClick();
        // Each sign-in screen is started for a result. receiveResult hands back a cancel as if the
        // user backed out.
        Intent google = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(google, Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(R.string.str_something_wrong), ShadowToast.getTextOfLatestToast());
        // The progress bar is hidden after each failed sign-in, so the form can be used again.
        assertFalse(login.progressBar.isShowing());

        login.findViewById(R.id.iv_auth_facebook).performClick();
        Intent facebook = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
        assertFalse(login.progressBar.isShowing());
        // Clears the queued sign-in intents so landHome finds only the HomeScreen intent from the
        // log-in.
        shadowOf(login).clearNextStartedActivities();

        logIn(login, "fan@example.com", "secret123");
        landHome(login);
    }

    @Test
    public void googleSignInWithTheChosenAccountLogsInOnTheServerAndLandsHome() throws Exception {
        LoginActivityNew login = openLogin(null);
        login.findViewById(R.id.iv_auth_google).performClick();
        Intent google = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).clearNextStartedActivities();

        // The account the host's Google sign-in screen hands back, with its id token.
        String picture = VideoPlayersTest.media("gita.png");
        String claims = new JSONObject().put("sub", "g-42").put("name", "Gita Rao").put("email", "gita@example.com")
                .put("picture", picture).toString();
        // The id token has three dot-separated parts. Only the middle one carries the claims,
        // encoded as URL-safe Base64 with no padding or line breaks; the outer two are fixed text.
        String idToken = "e30." + Base64.encodeToString(claims.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".sig";
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", "g-42").put("tokenId", idToken)
                .put("email", "gita@example.com").put("displayName", "Gita Rao").put("expirationTime", "0")
                .put("obfuscatedIdentifier", "g-42").put("grantedScopes", new JSONArray()).toString());
        // Hands the account back as the sign-in screen's successful result, under the
        // googleSignInAccount extra.
        shadowOf(login).receiveResult(google, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        landHome(login);
        assertEquals("Gita Rao", HomeScreen.userNameView.getText().toString());
        assertEquals("gita@example.com", SingletonUserInfo.getInstance().getUserData().email);
        // The picture appears only in the token's claims, not in the account JSON. Its presence in
        // the stored user data shows the id token's claims were carried through.
        assertEquals(picture, SingletonUserInfo.getInstance().getUserData().picture);
    }

    @Test
    public void forgotPasswordAsksTheServerToMailTheReset() {
        LoginActivityNew login = openLogin(null);
        login.findViewById(R.id.tv_forgot_password).performClick();
        // The forgot-password link opens a dialog with its own email field.
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((EditText) forgot.findViewById(R.id.et_email_forget_password)).setText("fan@example.com");
        forgot.findViewById(R.id.tv_reset_forget_password).performClick();

        // The server's reply appears in a dialog naming the address the reset was mailed to.
        TestApp.await(() -> "A link to reset your password has been sent to fan@example.com".equals(latestDialogMessage()));
    }
}
