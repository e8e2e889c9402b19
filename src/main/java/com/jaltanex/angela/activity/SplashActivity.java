/*
 * Runs the launch screen: it reads the stored auth token, starts a remote-config fetch and, for a
 * signed-in user, pulls purchase data from the server and retries in-app purchase verifications
 * that were queued locally. When the stored login time is more than an hour old it re-registers
 * the device's FCM token. It copies deep-link and launch-intent values into static fields of
 * Appconstants, and after three seconds moves on to the guide or the home screen. Network and
 * Firebase calls are asynchronous, so their callbacks can arrive before or after that navigation.
 * State shared with the rest of the app goes through Appconstants statics, the PPSharedPreference
 * singleton and SqliteDBHandler.
 */
package com.jaltanex.angela.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.RazrApplication;
import com.jaltanex.angela.commonclasses.Appconstants;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.commonclasses.ParameterFirebase;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.models.Likes;
import com.jaltanex.angela.models.UserStats;
import com.jaltanex.angela.models.coinpackages.InAppOrderStatus;
import com.jaltanex.angela.models.sqlite.InAppPurchasePackageData;
import com.jaltanex.angela.models.sqlite.Purchases;
import com.jaltanex.angela.models.sqlite.Stickers;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appinvite.FirebaseAppInvite;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    private final String TAG = "SplashActivity";

    private ImageView splashImage;

    /**
     * Created during activity construction on the main thread, so it is bound to the main looper
     * and the delayed navigation runnable runs on the UI thread.
     */
    Handler handler = new Handler();
    private Context context;

    /**
     * Returns the context field, which stays null until onCreate assigns it; the remote-config
     * callback uses it to show the maintenance dialog.
     */
    public static Context getActivityContext(SplashActivity activity) {
        return activity.context;
    }

    /**
     * Reused by every registerDevice call, which clears it first so that no keys from an earlier
     * request are sent again.
     */
    private HashMap<String, String> requestParams = new HashMap<String, String>();
    /**
     * Holds an empty string when no login is stored; onCreate uses that to skip the purchase sync
     * and the pending-purchase check.
     */
    private String authToken, screenName = "Splash Screen";

    /**
     * Refreshes the static FCM token and segment value before registering, so the request built in
     * registerDevice reads the current token from Appconstants.deviceId.
     */
    private void refreshDeviceInfo(String bearerToken) {
        Appconstants.deviceId = FirebaseInstanceId.getInstance().getToken();
        Appconstants.appVersionName = String.valueOf(ParameterFirebase.getSegment(getApplicationContext()));
        registerDevice(bearerToken);
    }

    private void registerDevice(String bearerToken) {
        // The map is shared, so clearing it here means the request carries exactly these four
        // entries.
        requestParams.clear();
        requestParams.put("platform", "android");
        // Concatenating with an empty string turns a null Android id into the text "null" instead
        // of passing null into the map.
        requestParams.put("device_id", "" + Utils.getAndroidId());
        requestParams.put("fcm_id", Appconstants.deviceId);
        requestParams.put("topic_id", getString(R.string.topic_id));
        PostApiClient.getApi().updateDeviceInfo(bearerToken, requestParams, "1.0.3").enqueue(new RestCallBack<Likes>() {
            @Override
            public void onSuccess(Response<Likes> response) {

                if (response.body() != null) {
                    int statusCode = response.body().status_code;


                }

            }

            @Override
            public void onError(int errorCode, String error) {
            }
        });
    }

    /**
     * Order matters here: the auth token is read before the sync steps that need it, and the
     * intent extras are applied after the dynamic-link lookup starts, although that lookup's
     * callback may still overwrite the same Appconstants fields later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_splash_screen);
        splashImage = findViewById(R.id.iv_splash);
        // Must be set before any callback calls getActivityContext.
        context = SplashActivity.this;

        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        Utils.savePreferences(context);
        Appconstants.deviceId = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "FCM " + Appconstants.deviceId);

        // get firebase remote config
        fetchRemoteConfig();

        // Runs only for a stored, non-empty token; for a signed-out user both purchase steps are
        // skipped.
        if (authToken.length() > 0) {
            syncPurchases(authToken);
            loadPendingPurchases();

        }

        PPSharedPreference.getInstance().getPreferences().edit().putBoolean("last_visit_time", true).apply();

        // The default of 0 means a first launch always counts as stale; for example, if the last
        // login was 4,000,000 ms ago, that exceeds 3,600,000 ms (one hour) and the session is
        // refreshed.
        long lastLoginTime = PPSharedPreference.getInstance().getPreferences().getLong("last_login_time", 0);
        if (System.currentTimeMillis() - lastLoginTime > 3600000L) {
            updateLoginSession();
        }

        handleDynamicLink();

        handleIntentExtras();


        // Navigation waits 3000 ms whatever the network calls are doing, so the sync, registration
        // and config callbacks may finish after this activity has finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The preference defaults to true, so a device with no stored value always goes to
                // AppUserGuideActivity first.
                if (PPSharedPreference.getInstance().getPreferences().getBoolean("from_gide", true)) {
                    Intent i = new Intent(SplashActivity.this, AppUserGuideActivity.class);
                    SplashActivity.this.startActivity(i);
                    finish();
                } else {

                    // start app if it is not under maintenance
                    if (!RazrApplication.remoteConfig.getBoolean("isServerUnderMaintenance")) {
                        // Reached only when the activated remote-config flag is false; otherwise
                        // nothing is started and the screen stays up, with the dialog shown by
                        // fetchRemoteConfig's callback.
                        Intent i = new Intent(SplashActivity.this, HomeScreen.class);
                        SplashActivity.this.startActivity(i);
                        finish();
                    }
                }
            }
        }, 3000);

        MoEngageUtil.identifyUser(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Dropping the drawable lets the splash bitmap be released along with the activity.
        if(splashImage!=null){
            splashImage.setImageDrawable(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Utils.trackScreenView(screenName);

    }

    /**
     * Every activity started from here, including both navigation targets, gets the slide
     * animation, because the transition is applied right after each start.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        applySlideTransition();
    }


    /**
     * Verification is attempted only when the pending table returns a non-null, non-empty list.
     */
    private void loadPendingPurchases() {

        List<InAppPurchasePackageData> purchaseList = SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_PENDING_PURCHASES);
        if (purchaseList != null && purchaseList.size() > 0) {
            verifyPurchases(purchaseList);
        }
    }


    // only one verification request is in flight at a time
    private boolean purchaseInProgress;
    /**
     * Refilled for each list entry; the request is built from its contents at the moment enqueue
     * is called.
     */
    private HashMap<String, Object> purchaseParams = new HashMap<>();
    /**
     * Static, so the response callbacks read whatever order id and price were stored when the
     * request was sent; they are shared across instances of this activity.
     */
    private static String vendorOrderId, transactionPrice;


    /**
     * Because the flag is set before the request and the callbacks run later on the main thread,
     * only the first entry in one call gets a request. The later entries refill the map but are
     * skipped, and they stay in the pending table for a later pass.
     */
    private void verifyPurchases(final List<InAppPurchasePackageData> purchaseList) {

        // With no network the whole list is left untouched in the table.
        if (!Utils.isNetworkAvailable(context)) {
            return;
        }

        // The try covers only the loop and the enqueueing; exceptions thrown later inside the
        // callbacks are not caught here.
        try {
            for (int i = 0; i < purchaseList.size(); i++) {
                purchaseParams.clear();

                purchaseParams.put("package_id", purchaseList.get(i).package_id);
                purchaseParams.put("transaction_price", purchaseList.get(i).transaction_price);
                purchaseParams.put("currency_code", purchaseList.get(i).currency_code);
                purchaseParams.put("vendor_order_id", "" + purchaseList.get(i).vendor_order_id);
                purchaseParams.put("app_package_name", "" + purchaseList.get(i).app_package_name);
                purchaseParams.put("package_sku", "" + purchaseList.get(i).package_sku);
                purchaseParams.put("purchase_key", "" + purchaseList.get(i).purchase_key);

                if (!purchaseInProgress) {
                    purchaseInProgress = true;

                    transactionPrice = purchaseList.get(i).transaction_price;
                    vendorOrderId = purchaseList.get(i).vendor_order_id;

                    PostApiClient.getApi()
                            .captureAndroidOrder(SingletonUserInfo.getInstance().getAuthToken(),
                                    purchaseParams, "1.0.3")
                            .enqueue(new RestCallBack<InAppOrderStatus>() {
                                @Override
                                public void onSuccess(Response<InAppOrderStatus> response) {
                                    // Cleared before the body is checked, so a failed or invalid
                                    // response still allows the next verification.
                                    purchaseInProgress = false;
                                    if (response.body() != null &&
                                            response.body().status_code == 200
                                            && response.body().data != null) {
                                        // Only a transaction the server marks valid is removed
                                        // from the pending table and credited; any other value
                                        // leaves the row for a retry.
                                        if (response.body().data.valid_transaction == 1) {
                                            SqliteDBHandler.getInstance().deletePendingPurchase(vendorOrderId);

                                            // A null or empty balance counts as 0; for example, a
                                            // balance of "120" and a transaction_price of "50"
                                            // give 120 + 50 = 170, stored back as "170".
                                            long oldCoins =
                                                    Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance() != null &&
                                                            SingletonUserInfo.getInstance().getWalletBalance().length() > 0 ?
                                                            SingletonUserInfo.getInstance().getWalletBalance() : "0");
                                            oldCoins = oldCoins + Integer.parseInt
                                                    (transactionPrice);
                                            SingletonUserInfo.getInstance().setWalletBalance(oldCoins + "");

                                        }
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String error) {
                                    purchaseInProgress = false;
                                    // A 400 response removes the pending row for good, while any
                                    // other error code keeps it for another attempt.
                                    if (errorCode == 400) {
                                        SqliteDBHandler.getInstance().deletePendingPurchase(vendorOrderId);
                                    }
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On a 200 response the server's purchase list replaces the local copy; errors leave the local
     * tables as they were.
     */
    private void syncPurchases(String token) {
        PostApiClient.getApi().getUserStats(token, "YOUR_APP_ID", "android", "1.0.3").enqueue(new RestCallBack<UserStats>() {
            @Override
            public void onSuccess(Response<UserStats> response) {
                if (response.body() != null && response.body().status_code == 200) {

                    Gson gson = new Gson();
                    // The content ids are stored as a single JSON string inside one Purchases row,
                    // not as separate rows.
                    String purchaseDetails = gson.toJson(response.body().data.purchase_content_ids);
                    // The local purchase table (2) is cleared before the server copy is inserted,
                    // so it keeps exactly one row; the stickers table (14) likewise, since only its
                    // first row is read.
                    SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_PURCHASES);

                    Purchases purchases = new Purchases();
                    purchases.setPurchase_content_ids(purchaseDetails);
                    SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_PURCHASES, purchases);

                    // save stickers locally
                    String purchasesStickers = response.body().data.purchase_stickers;
                    // Stickers follow the same clear-then-insert pattern as purchases.
                    SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_STICKERS);
                    SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_STICKERS, new Stickers(purchasesStickers));
                }
            }

            @Override
            public void onError(int errorCode, String error) {
            }
        });
    }


    /**
     * Both listeners are tied to this activity, so Task delivers no result after the activity
     * stops; a failure or an empty result changes nothing.
     */
    private void handleDynamicLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData data) {

                        if (data != null) {

                            Uri deepLink = data.getLink();

                            Log.d(TAG, "Complete Url __ " + deepLink);

                            // A link with no query string is skipped entirely; the invite lookup
                            // below still runs.
                            if (deepLink != null && deepLink.getQuery() != null) {

                                // contains checks the raw query text, so a key name appearing
                                // anywhere in it passes the test, and getQueryParameter can then
                                // still return null, which is what gets stored.
                                if (deepLink.getQuery().contains("bucket_code")) {
                                    Appconstants.deviceToken = deepLink.getQueryParameter("bucket_code");
                                }

                                if (deepLink.getQuery().contains("content_id")) {
                                    // With bucket_code equal to "music" the content id goes to
                                    // deviceOsVersion; any other bucket code, or none, sends it to
                                    // deviceModel.
                                    if (deepLink.getQueryParameter("bucket_code") != null && deepLink.getQueryParameter("bucket_code").equals("music")) {
                                        Appconstants.deviceOsVersion = deepLink.getQueryParameter("content_id");
                                    } else {
                                        Appconstants.deviceModel = deepLink.getQueryParameter("content_id");
                                    }
                                }

                                if (deepLink.getQuery().contains("CAPTION_ALBUM")) {
                                    Appconstants.userEmail = deepLink.getQueryParameter("CAPTION_ALBUM");
                                }
                                if (deepLink.getQuery().contains("TITLE_ALBUM")) {
                                    Appconstants.userMobile = deepLink.getQueryParameter("TITLE_ALBUM");
                                }
                                if (deepLink.getQuery().contains("DATE_ALBUM")) {
                                    Appconstants.userProfileImage = deepLink.getQueryParameter("DATE_ALBUM");
                                }
                                if (deepLink.getQuery().contains("COVER_ALBUM")) {
                                    Appconstants.paymentOrderId = deepLink.getQueryParameter("COVER_ALBUM");

                                }
                                if (deepLink.getQuery().contains("COUNT_ALBUM")) {
                                    Appconstants.paymentTxnId = deepLink.getQueryParameter("COUNT_ALBUM");
                                }
                                if (deepLink.getQuery().contains("PARENT_ID")) {
                                    Appconstants.paymentStatus = deepLink.getQueryParameter("PARENT_ID");
                                }
                                if (deepLink.getQuery().contains("BUCKET_ID")) {
                                    Appconstants.referralCode = deepLink.getQueryParameter("BUCKET_ID");
                                }
                                // The same content_id value is copied a second time, here into
                                // selectedCity, whichever branch ran above.
                                if (deepLink.getQuery().contains("content_id")) {
                                    Appconstants.selectedCity = deepLink.getQueryParameter("content_id");
                                }
                            }

                            FirebaseAppInvite invite = FirebaseAppInvite.getInvitation(data);
                            if (invite != null) {
                                String invitationId = invite.getInvitationId();
                            }

                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }


    /**
     * Reads the deep link and content id extras from the launch intent.
     */
    public void handleIntentExtras() {
        // Null extras are skipped, and an exception thrown while reading a key is printed rather
        // than interrupting onCreate.
        try {
            if (getIntent().getExtras() != null) {
                // Extras are copied after the dynamic-link lookup starts, but that lookup's
                // callback runs later and may overwrite deviceToken and deviceModel.
                for (String key : getIntent().getExtras().keySet()) {

                    if (key.equals("deeplink")) {
                        Appconstants.deviceToken = getIntent().getExtras().getString(key);
                    }
                    if (key.equals("content_id")) {
                        Appconstants.deviceModel = getIntent().getExtras().getString(key);
                        Log.v(TAG, "Field_Id : " + Appconstants.deviceModel);

                    }
                }
            }

        } catch (Exception exep) {
            exep.printStackTrace();
        }
    }

    /**
     * Stores the login time and registers the current FCM token with the server.
     */
    public void updateLoginSession() {

        // The time is written before any registration work, so a failure below still holds off
        // another attempt for an hour.
        PPSharedPreference.getInstance().getPreferences().edit().putLong("last_login_time", System.currentTimeMillis()).apply();


        try {
            String androidId = Settings.Secure.getString(this.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            Log.d("sh", "fcm_id " + FirebaseInstanceId.getInstance().getToken() + " / " + androidId);

            // A stored value of -1 means no hour is set yet; millis % 24 falls in 0..23, so the
            // stored hour is always 1..24, for example 1000 % 24 = 16, which gives 17.
            if(PPSharedPreference.getInstance().getReminderHour()==-1) {
                int hour = (int) (System.currentTimeMillis() % 24 ) + 1;
                PPSharedPreference.getInstance().setReminderHour(hour);

            }


            Appconstants.deviceId = FirebaseInstanceId.getInstance().getToken();
            Appconstants.appVersionName = String.valueOf(ParameterFirebase.getSegment(getApplicationContext()));

            // Reloaded from preferences, so an empty token is sent as is when no login is stored.
            authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");


            // Registration is skipped when Firebase has not yet produced a token.
            if (Appconstants.deviceId != null) {
                refreshDeviceInfo(authToken);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchRemoteConfig() {
        try {
            // Values fetched within this many seconds are served from cache; developer mode sets
            // it to 0, so every fetch goes to the service.
            long cacheExpiration = 3600; // 1 hour in seconds.
            // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
            // retrieve values from the service.
            if (RazrApplication.remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                cacheExpiration = 0;
            }

            // The listener is tied to this activity; a failed fetch leaves the previously
            // activated values in place.
            RazrApplication.remoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Once the config is successfully fetched it must be
                                // activated before newly fetched  values are returned.
                                RazrApplication.remoteConfig.activateFetched();

                                // This checks the freshly activated value, while the navigation
                                // runnable reads the flag at its own time, so the two can disagree
                                // if the fetch completes after three seconds.
                                if(RazrApplication.remoteConfig.getBoolean("isServerUnderMaintenance")){
                                    String description = RazrApplication.remoteConfig.getString("serverMessage");
                                    Utils.showMaintenanceDialog(SplashActivity.getActivityContext(SplashActivity.this), description);
                                }

                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the enter and exit animations for the activity being started and for this one.
     */
    public void applySlideTransition() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }



}
