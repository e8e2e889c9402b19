/*
 * Runs the login and sign-up screen and sends email, Google and Facebook sign-ins to the app's own
 * login endpoint. Email credentials go straight to loginWithCredentials. Google sign-in goes
 * through the sign-in intent, a Firebase credential sign-in and then the Firebase auth state
 * listener, which builds the request. Facebook sign-in goes through an off-screen LoginButton and
 * a Graph "me" request, which builds the request. All three paths share the userParams map,
 * loginType and one progress dialog. On a 200 response the token and user data are stored,
 * HomeScreen starts and this activity finishes.
 */
package com.jaltanex.angela.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.commonclasses.Appconstants;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.fragment.FragmentLoginNew;
import com.jaltanex.angela.fragment.FragmentSignupNew;
import com.jaltanex.angela.interfaces.OnActionLoginSignUp;
import com.jaltanex.angela.models.Login;
import com.jaltanex.angela.models.ResponseData;
import com.jaltanex.angela.models.sqlite.Likes;
import com.jaltanex.angela.models.sqlite.Purchases;
import com.jaltanex.angela.models.sqlite.Stickers;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.FirebaseAnalyticsUtil;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.widget.progressbar.CustomProgressBar;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * The overridden setupFacebookLogin, signInWithGoogle, registerWithEmail and loginWithEmail are
 * not AppCompatActivity methods, so they come from OnActionLoginSignUp. The static helpers near
 * the end take the activity as an argument and only read or call its instance members.
 */
public class LoginActivityNew extends AppCompatActivity implements OnActionLoginSignUp{
    /**
     * Created on the first showProgress call and then reused by every path, so one dialog serves
     * every login attempt.
     */
    public CustomProgressBar progressBar;
    public FragmentManager fragmentManager = getSupportFragmentManager();
    public FragmentLoginNew loginFragment;
    public FragmentSignupNew signupFragment;
    public Context context;
    public CallbackManager callbackManager;
    /**
     * The fragment now visible in frame_login. switchFragment hides it before showing another, and
     * onBackPressed compares its class name to decide whether to leave.
     */
    public Fragment currentFragment;
    /**
     * Static, so every instance of this activity shares it, and each onCreate overwrites it with
     * the view from its own layout.
     */
    public static TextView titleView;
    public LoginButton facebookLoginButton;
    public GoogleApiClient googleApiClient;
    /**
     * Static and assigned in onCreate, so onStart can attach the listener to it. getFirebaseAuth
     * returns it for the removal done after a successful login.
     */
    public static FirebaseAuth firebaseAuth;
    /**
     * Added in onStart and removed in onStop. It is also removed after a successful login, so
     * later Firebase state changes cannot start a second login request.
     */
    public FirebaseAuth.AuthStateListener authStateListener;
    /**
     * The Android id from Utils.getAndroidId, sent as device_id. The FCM token is kept separately
     * in Appconstants.deviceId and sent as fcm_id.
     */
    public String deviceId;
    public String screenName = "Login Screen";
    /**
     * Starts as "email". Only the Google and Facebook paths change it, through setLoginType. It
     * labels the analytics and login-tracking events of loginWithCredentials and
     * registerWithEmail.
     */
    public String loginType = "email";
    /**
     * One request map shared by all sign-in paths. Each path clears it before filling it, and the
     * same object is then passed to loginWithCredentials.
     */
    public HashMap<String, String> userParams = new HashMap<>();
    public Context appContext;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // 0 is the request code that signInWithGoogle passes to startActivityForResult.
        if (requestCode == 0) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                Utils.sendAnalyticsEvent(screenName, "Login via Google", "Success");
                GoogleSignInAccount account = result.getSignInAccount();
                if (account != null) {
                    // The progress dialog stays up here. firebaseAuthWithGoogle dismisses it when
                    // the Firebase task completes.
                    firebaseAuthWithGoogle(account);
                } else {
                    hideProgress();
                    Utils.sendAnalyticsEvent(screenName, "Login via Google", "Error : Authentication failed");
                    Toast.makeText(LoginActivityNew.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Handles both a null result and an unsuccessful one, such as a cancelled account
                // picker, with a generic message.
                hideProgress();
                Toast.makeText(this, R.string.str_something_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Compares class names, so any FragmentLoginNew instance counts as the login screen. From
        // any other fragment, back returns to login instead of leaving the activity.
        if (currentFragment != null && currentFragment.getClass().getName().equals(FragmentLoginNew.class.getName())) {
            super.onBackPressed();
        } else {
            // If no login fragment is already tagged in the manager, this instance is added.
            // Otherwise switchFragment shows the existing tagged one and ignores this instance.
            if (loginFragment == null) {
                loginFragment = new FragmentLoginNew();
            }
            switchFragment(loginFragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must be set before findViewById and switchFragment, which
        // needs frame_login. callbackManager must exist before any Facebook callback is
        // registered. firebaseAuth must be set before onStart attaches the listener.
        super.onCreate(savedInstanceState);
        context = this;
        appContext = getApplicationContext();

        setContentView(R.layout.activity_login_new);
        titleView = (TextView) findViewById(R.id.tv_title_login);
        // Both fragments are built now, but only login is added. The sign-up fragment is added on
        // the first switchFragment call that shows it.
        loginFragment = new FragmentLoginNew();
        signupFragment = new FragmentSignupNew();
        switchFragment(loginFragment);
        deviceId = Utils.getAndroidId();
        callbackManager = CallbackManager.Factory.create();
        // The FCM token may still be null at this point. Every reader substitutes "" for fcm_id in
        // that case.
        Appconstants.deviceId = FirebaseInstanceId.getInstance().getToken();
        firebaseAuth = FirebaseAuth.getInstance();

        /*********************for google login*****************/
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // enableAutoManage ties the client to this activity's lifecycle. Connection failures are
        // only logged, so a later sign-in attempt still uses this client.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.d("LoginActivity", "onConnectionFailed: " + connectionResult.getErrorMessage());
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        googleApiClient.connect();
        // Firebase calls this listener when it is registered in onStart and again on every sign-in
        // state change. Whenever it finds a current user, it sends a Google login, so a user
        // already signed in to Firebase triggers a login request as soon as the screen starts.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                final FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    String name = user.getDisplayName();
                    String email = user.getEmail();
                    final Uri profileUrl = user.getPhotoUrl();
                    // Dismisses the dialog only while the activity is not finishing. The same
                    // dismissal also happens on the offline branch below.
                    if (!isFinishing()) {
                        dismissProgress(LoginActivityNew.this);
                    }
                    Log.d("uj", "onAuthStateChanged:signed_in:" + name + "/" + email + "/" + profileUrl);
                    // Clearing first keeps keys from an earlier Facebook attempt, such as
                    // facebook_id or gender, out of this Google request.
                    userParams.clear();
                    userParams.put("email", email);
                    userParams.put("password", "");
                    userParams.put("first_name", name);
                    userParams.put("last_name", "");
                    userParams.put("gender", "");
                    userParams.put("identity", "google");
                    // String.valueOf on a null photo Uri produces the four-character text "null",
                    // not an empty value.
                    userParams.put("profile_pic_url", String.valueOf(profileUrl));
                    userParams.put("google_id", user.getUid());
                    userParams.put("device_id", getDeviceId(LoginActivityNew.this));
                    userParams.put("segment_id", Appconstants.appVersionName);
                    userParams.put("fcm_id", Appconstants.deviceId == null ? "" : Appconstants.deviceId);
                    userParams.put("platform", "android");

                    if (Utils.isNetworkAvailable(getActivityContext(LoginActivityNew.this))) {
                        // Stores the type in preferences and in loginType, so the analytics in
                        // loginWithCredentials label this attempt as Google.
                        PPSharedPreference.getInstance().getPreferences().edit().putString("login_type", "google").apply();
                        setLoginType(LoginActivityNew.this,"google");
                        MoEngageUtil.trackUserLogin("GoogleLogin", "Partial_Success", "Api called");
                        requestLogin(LoginActivityNew.this,userParams);
                    } else {
                        dismissProgress(LoginActivityNew.this);
                        MoEngageUtil.trackUserLogin("GoogleLogin", "Partial_Success", "Api not called because of no internet");
                        Toast.makeText(getActivityContext(LoginActivityNew.this), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the listener is active only while the activity is
        // started.
        firebaseAuth.addAuthStateListener(authStateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (authStateListener != null) {
            firebaseAuth.removeAuthStateListener(authStateListener);
        }
    }

    /**
     * Does nothing when no dialog has been created or it is already hidden, so both the success
     * and error callbacks may call it.
     */
    public final void hideProgress() {
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }


    @Override
    public void setupFacebookLogin() {
        showProgress();
        facebookLoginButton = new LoginButton(this);
        // The email permission is what can make the email field appear in the Graph response read
        // further down.
        facebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                Log.d("vt", "fb result " + loginResult.getAccessToken().getToken());
                // With the new access token, fetches the user's own profile. onCompleted runs
                // asynchronously after the request is sent at the end of onSuccess.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                if (object != null) {
                                    Log.d("sh", "json of fb " + response);

                                    userParams.clear();
                                    if (object.has("email") && object.optString("email") != null
                                            && !object.optString("email").equals("null")) {
                                        userParams.put("email", object.optString("email"));
                                    } else {
                                        String first_name = object.optString("first_name");
                                        String id = object.optString("id");
                                        userParams.put("email", first_name.concat(id).concat("@facebook.com"));
                                    }
                                    userParams.put("first_name", object.optString("first_name"));
                                    userParams.put("last_name", object.optString("last_name"));
                                    userParams.put("gender", object.optString("gender"));
                                    userParams.put("password", "");
                                    userParams.put("identity", "facebook");
                                    userParams.put("facebook_id", object.optString("id"));
                                    userParams.put("device_id", getDeviceId(LoginActivityNew.this)
                                    );
                                    userParams.put("segment_id", Appconstants.appVersionName);
                                    userParams.put("fcm_id", Appconstants.deviceId == null ? "" : Appconstants.deviceId);
                                    userParams.put("platform", "android");

                                    // The network is checked again, since the Graph call may
                                    // finish well after the login started.
                                    if (Utils.isNetworkAvailable(getActivityContext(LoginActivityNew.this))) {
                                        PPSharedPreference.getInstance().getPreferences().edit().putString("login_type", "facebook").apply();
                                        setLoginType(LoginActivityNew.this,"facebook");
                                        requestLogin(LoginActivityNew.this,userParams);
                                        MoEngageUtil.trackUserLogin("FacebookLogin", "Partial_Success", "internal Api called");
                                    } else {
                                        dismissProgress(LoginActivityNew.this);
                                        MoEngageUtil.trackUserLogin("FacebookLogin", "Partial_Success", "Api not called because no internet");
                                        Utils.sendAnalyticsEvent(getScreenName(LoginActivityNew.this), "Login via Facebook", "Error : No Internet");
                                        Toast.makeText(getActivityContext(LoginActivityNew.this), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // A null profile object ends the attempt, with a dismissed
                                    // dialog and a generic message.
                                    dismissProgress(LoginActivityNew.this);
                                    Toast.makeText(getActivityContext(LoginActivityNew.this), getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                }


                            }
                        });
                // Limits the Graph response to these fields. The code above reads only email,
                // first_name, last_name, gender and id.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,link,email,first_name,last_name,gender");
                request.setParameters(parameters);
                // send the Graph request
                request.executeAsync();
                Log.d("vt", "Success result " + loginResult);
            }

            @Override
            public void onCancel() {
                // Cancel and error both dismiss the dialog that was shown at the start of
                // setupFacebookLogin.
                dismissProgress(LoginActivityNew.this);
                MoEngageUtil.trackUserLogin("FacebookLogin", "Cancelled", "onCancel Called");
                Utils.sendAnalyticsEvent(getScreenName(LoginActivityNew.this), "Lgin via Facebook", "Cancelled");
                Toast.makeText(getApplicationContext(), "Cancel", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {
                dismissProgress(LoginActivityNew.this);
                MoEngageUtil.trackUserLogin("FacebookLogin", "Failed", e.getMessage());
                Utils.sendAnalyticsEvent(getScreenName(LoginActivityNew.this), "Lgin via Facebook", "Error : " + e.getMessage());
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                Log.d("vt", "fb error 2 " + e.getMessage());
                e.printStackTrace();
            }
        });
        // The simulated click launches the Facebook login UI. The dialog shown above stays until
        // one of the callbacks dismisses it.
        facebookLoginButton.callOnClick();
    }

    @Override
    public void signInWithGoogle() {
        // The dialog is shown before the network check, so the offline branch must hide it again
        // before returning.
        showProgress();
        if (!Utils.isNetworkAvailable(context)) {
            hideProgress();
            Utils.sendAnalyticsEvent(screenName, "Lgin via Google", "Error : No Internet");
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // Signing out of the connected client clears the previously chosen account, so the sign-in
        // intent asks the user to pick an account again.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(googleApiClient);
        }
        // Request code 0 must match the check in onActivityResult, or the Google result is never
        // handled.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 0);
    }

    /**
     * Uses the activity context saved in onCreate, so it must not run before onCreate.
     */
    public final void showProgress() {
        if (progressBar == null)
            progressBar = new CustomProgressBar(context, "");
        progressBar.show();
    }

    @Override
    public void registerWithEmail(HashMap<String, String> userParams) {
        showProgress();
        // The same "1.0.3" value is passed to login as well.
        PostApiClient.getApi().register(userParams, "1.0.3").enqueue(new RestCallBack<Login>() {
            @Override
            public void onSuccess(Response<Login> response) {
                dismissProgress(LoginActivityNew.this);
                if (response.body() != null) {
                    if (response.body().status_code == 201) {
                        showMessageDialog(LoginActivityNew.this, LoginActivityNew.this, getString(R.string.str_success_registration));
                        Utils.sendAnalyticsEvent(getScreenName(LoginActivityNew.this), "Register via Email", "Success");
                        MoEngageUtil.identifyUser(getApplicationContext());
                        MoEngageUtil.trackUserLogin("Register", "Success","");
                        FirebaseAnalyticsUtil.logSignUp(getLoginType(LoginActivityNew.this));
                    } else if (response.body().status_code == 202) {
                        // Expects error_messages to hold at least one entry whenever the status is
                        // 202.
                        Utils.showMessageDismissDialog(LoginActivityNew.this, response.body().error_messages[0]);
                        MoEngageUtil.trackUserLogin("Register", "Partial_Success", "response status_code " + response.body().status_code);
                        Utils.sendAnalyticsEvent(getScreenName(LoginActivityNew.this), "Register via Email", "Error : " + response.body().error_messages[0]);
                    } else {
                        MoEngageUtil.trackUserLogin("Register", "Partial_Success", "response status_code " + response.body().status_code);
                    }
                } else {
                    // Only this branch tells the user about a missing body. Unknown status codes
                    // produce no message.
                    Toast.makeText(LoginActivityNew.this, getString(R.string.txt_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                dismissProgress(LoginActivityNew.this);
                MoEngageUtil.trackUserLogin("Register", "Failed", error);
                Utils.sendAnalyticsEvent(getScreenName(LoginActivityNew.this), "Register via Email", "Error : " + error);
                Toast.makeText(LoginActivityNew.this, "Sign Up failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each fragment class is tagged with its class name and added only once. Later switches hide
     * the current fragment and show the tagged one, so fragment state survives. For example,
     * login, then sign-up, then back adds login, hides login and adds sign-up, then hides sign-up
     * and shows the existing login.
     */
    public final void switchFragment(Fragment fragment) {
        try {
            String backStateName = fragment.getClass().getName();
            Fragment myFragment = fragmentManager.findFragmentByTag(backStateName);
            if (myFragment == null) {
                if (currentFragment != null) {
                    // With no current fragment, as on the first call from onCreate, there is
                    // nothing to hide, so the fragment is only added.
                    fragmentManager.beginTransaction()
                            .hide(currentFragment)
                            .add(R.id.frame_login, fragment, backStateName)
                            .commit();
                } else {
                    fragmentManager.beginTransaction()
                            .add(R.id.frame_login, fragment, backStateName)
                            .commit();
                }
                currentFragment = fragment;
            } else {
                fragmentManager.beginTransaction()
                        .hide(currentFragment)
                        .show(myFragment)
                        .commit();
                currentFragment = myFragment;
            }
            // Running the transactions now keeps the manager in step with currentFragment, so the
            // next findFragmentByTag sees the fragment just added.
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used from the anonymous callbacks to reach the outer activity's dialog.
     */
    public static void dismissProgress(LoginActivityNew loginNew) {
        loginNew.hideProgress();
    }

    /**
     * Returns the Android id from onCreate, not the FCM token.
     */
    public static String getDeviceId(LoginActivityNew loginNew) {
        return loginNew.deviceId;
    }

    /**
     * Turns the Google ID token into a Firebase credential, with no access token. The actual
     * server login is left to the auth state listener once Firebase reports the user.
     */
    public final void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
        Log.d("LoginActivity", "firebaseAuthWithGoogle:" + acct.getId());

        final AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // Registering with the activity ties the completion listener to this activity's lifecycle.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // The dialog is dismissed only while the activity is not finishing.
                        if (!isFinishing()) {
                            dismissProgress(LoginActivityNew.this);
                        }
                        Log.d("uj", "signInWithCredential:onComplete:" + task.isSuccessful());

                        // If sign in fails, display a message to the user. If sign in succeeds
                        // the auth state listener will be notified and logic to handle the
                        // signed in user can be handled in the listener.
                        if (!task.isSuccessful()) {
                            Log.w("LoginActivity", "signInWithCredential", task.getException());
                            Toast.makeText(LoginActivityNew.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                            Utils.sendAnalyticsEvent(getScreenName(LoginActivityNew.this), "Login via Google", "Authentication failed");
                        }
                    }
                });
    }

    public static Context getActivityContext(LoginActivityNew activityNew) {
        return activityNew.context;
    }

    /**
     * On a 200 response with no error flag, it stores the token, marks login_first_time, saves the
     * customer and the SQLite lists, detaches the auth listener, opens HomeScreen and finishes. A
     * set error flag shows the first error message and stops there. Other status codes are only
     * tracked, with no message to the user.
     */
    public final void loginWithCredentials(HashMap<String, String> userParams) {

        PostApiClient.getApi().login(userParams, "1.0.3").enqueue(new RestCallBack<Login>() {
            @Override
            public void onSuccess(Response<Login> response) {
                // Dismissed before the body is checked, so every outcome below leaves the dialog
                // closed.
                dismissProgress(LoginActivityNew.this);
                Login data = response.body();
                if (data != null) {
                    // This check runs before the status code, so a response with the error flag
                    // set never reaches the success branch, whatever its status.
                    if (data.error) {
                        Utils.showMessageDismissDialog(LoginActivityNew.this, data.error_messages[0]);
                        return;
                    }
                    if (data.status_code == 200) {
                        Utils.sendAnalyticsEvent(getScreenName(LoginActivityNew.this), "Login via " + getLoginType(LoginActivityNew.this), "Success");
                        PPSharedPreference.getInstance().getPreferences().edit().putString("auth_token", data.data.token).apply();
                        PPSharedPreference.getInstance().getPreferences().edit().putBoolean("login_first_time", true).apply();
                        SingletonUserInfo.getInstance().setUserData(data.data.customer);
                        // Must run before finish, because saveUserData writes through this
                        // activity's instance method.
                        saveResponseData(LoginActivityNew.this,data.data);
                        try {
                            // Removing the listener here, not just in onStop, stops a Firebase
                            // state change during the switch to HomeScreen from calling
                            // requestLogin again.
                            if (getAuthStateListener(LoginActivityNew.this) != null)
                                getFirebaseAuth().removeAuthStateListener(getAuthStateListener(LoginActivityNew.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent i = new Intent(LoginActivityNew.this, HomeScreen.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        MoEngageUtil.identifyUser(getAppContext(LoginActivityNew.this));
                        MoEngageUtil.trackUserLogin(getLoginType(LoginActivityNew.this), "Success","");
                        FirebaseAnalyticsUtil.logLogin(getLoginType(LoginActivityNew.this));
                        finish();
                    } else {
                        MoEngageUtil.trackUserLogin(getLoginType(LoginActivityNew.this), "Partial_Success", "response status_code " + data.status_code);
                    }
                } else {
                    MoEngageUtil.trackUserLogin(getLoginType(LoginActivityNew.this), "Partial_Success", "response status_code response body null");
                    Utils.sendAnalyticsEvent(getScreenName(LoginActivityNew.this), "Login via " + getLoginType(LoginActivityNew.this), "Error : " + response.message());
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                dismissProgress(LoginActivityNew.this);
                MoEngageUtil.trackUserLogin(getLoginType(LoginActivityNew.this), "Failed", error);
                Utils.sendAnalyticsEvent(getScreenName(LoginActivityNew.this), "Login via " + getLoginType(LoginActivityNew.this), "Error : " + error);
                Toast.makeText(getActivityContext(LoginActivityNew.this), error, Toast.LENGTH_SHORT).show();
                try {
                    // Logging out of Facebook after a failed server login means the next Facebook
                    // attempt starts a fresh Facebook session.
                    LoginManager.getInstance().logOut();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    public static String getLoginType(LoginActivityNew loginNew) {
        return loginNew.loginType;
    }

    /**
     * Returns the type it just stored. The callers ignore the return value.
     */
    public static String setLoginType(LoginActivityNew loginNew,String type) {
        loginNew.loginType = type;
        return loginNew.loginType;
    }

    /**
     * Both social paths send their map through this method, so they use the same success and
     * failure handling as email login.
     */
    public static void requestLogin(LoginActivityNew loginNew,HashMap<String,String> map) {
        loginNew.loginWithCredentials(map);
    }

    public static String getScreenName(LoginActivityNew loginNew) {
        return loginNew.screenName;
    }

    /**
     * Can return null only if called before onCreate assigns the listener.
     */
    public static FirebaseAuth.AuthStateListener getAuthStateListener(LoginActivityNew loginNew) {
        return loginNew.authStateListener;
    }

    public static FirebaseAuth getFirebaseAuth() {
        return firebaseAuth;
    }

    public static Context getAppContext(LoginActivityNew loginNew) {
        return loginNew.appContext;
    }

    /**
     * The context is passed separately from the activity. The dialog's Done button still restarts
     * and finishes this activity.
     */
    public static void showMessageDialog(LoginActivityNew loginNew,Context context,String message) {
        loginNew.displayMessageDialog(context,message);
    }

    public static void saveResponseData(LoginActivityNew loginNew,ResponseData data) {
        loginNew.saveUserData(data);
    }

    /**
     * Replaces the cached likes, purchases and stickers tables with this login's data. Each table
     * is cleared and then gets one new row. The like and purchase id lists are stored as Gson JSON
     * text, and the sticker value is stored as received. It needs metaids to be non-null. coinsxp
     * is optional.
     */
    public final void saveUserData(ResponseData resonse) {

        Gson gson = new Gson();
        String like_content_ids = gson.toJson(resonse.metaids.like_content_ids);
        String purchase_content_ids = gson.toJson(resonse.metaids.purchase_content_ids);
        // table ids: 1 = likes, 2 = purchases, 14 = stickers
        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_LIKES);
        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_PURCHASES);
        Likes like = new Likes();
        like.setLike_content_ids(like_content_ids);
        SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_LIKES, like);
        Purchases purchase = new Purchases();
        purchase.setPurchase_content_ids(purchase_content_ids);
        SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_PURCHASES, purchase);
        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_STICKERS);
        String sticker_content_ids = resonse.metaids.purchase_stickers;
        Stickers stickers = new Stickers(sticker_content_ids);
        SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_STICKERS, stickers);
        if (resonse.coinsxp != null){
            // Appending "" turns the coin count into text. For example, coins 50 is stored as the
            // wallet balance "50".
            SingletonUserInfo.getInstance().setWalletBalance(resonse.coinsxp.coins + "");
        }
    }

    @Override
    public void loginWithEmail(String email, String password) {
        showProgress();
        // The email request has no name, gender or social-id keys. Clearing removes any left from
        // an earlier Google or Facebook attempt.
        userParams.clear();
        userParams.put("email", email);
        userParams.put("password", password);
        userParams.put("identity", "email");
        userParams.put("device_id", deviceId);
        userParams.put("segment_id", Appconstants.appVersionName);
        userParams.put("fcm_id", Appconstants.deviceId == null ? "" : Appconstants.deviceId);
        userParams.put("platform", "android");

        if (Utils.isNetworkAvailable(context)) {
            // Only the stored preference is set to email here. The loginType field is left
            // unchanged.
            PPSharedPreference.getInstance().getPreferences().edit().putString("login_type", "email").apply();
            loginWithCredentials(userParams);
        } else {
            // The dialog shown at the start is hidden again, since no request is sent.
            hideProgress();
            Utils.sendAnalyticsEvent(screenName, "Login via Email", "No Internet");
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public final void displayMessageDialog(Context context, String message) {
        // Full-screen, transparent-backed message dialog built from the feedback layout. The views
        // are looked up after setContentView, so they exist even though the dialog is already
        // showing.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_feedback);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        // Touching outside closes the dialog without the restart that the Done button performs.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


        TextView header = (TextView) dialog.findViewById(R.id.get_feedback);
        header.setText("Message");
        header.setTextSize(20);
        TextView title_tv = (TextView) dialog.findViewById(R.id.tv_descrip);
        title_tv.setText(message);
        dialog.findViewById(R.id.btn_done).setBackgroundResource(R.drawable.green_bg_box);
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Done opens a new login screen and finishes this one, so after a successful
                // registration the user starts again from a fresh login screen.
                startActivity(new Intent(LoginActivityNew.this, LoginActivityNew.class));
                finish();
            }
        });
    }

}
