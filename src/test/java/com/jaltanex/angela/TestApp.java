package com.jaltanex.angela;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.auth.FirebaseAuth;

import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.models.Login;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.server.LocalServer;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start command share: the server stand-in, both REST clients pointed at
 * it, and waiting for answers that come back on the main looper.
 */
public final class TestApp {

    private static LocalServer server;

    private TestApp() {
    }

    /** Starts the server stand-in once per run and points both clients at it. */
    public static synchronized LocalServer server() {
        // The server starts once per JVM, but the clients are re-pointed and rebuilt on every
        // call.
        if (server == null) {
            server = LocalServer.start();
        }
        ApiClient.useCustomBaseUrl = true;
        ApiClient.customBaseUrl = server.baseUrl();
        ApiClient.initClient();
        PostApiClient.useCustomBaseUrl = true;
        PostApiClient.customBaseUrl = server.baseUrl();
        PostApiClient.initClient();
        return server;
    }

    /**
     * Starts each test as a new install on a device that is online: forgets the singletons that
     * outlive a test (Robolectric gives each test new app files, but these static objects would
     * still hold the previous test's database, preferences, user and FileProvider roots), reloads
     * the server's seed and lifts the click guard.
     */
    public static void reset() {
        // FileProvider keeps path strategies per authority in this static cache; once cleared,
        // they are built again from this test's files.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        if (SqliteDBHandler.instance != null) {
            // Closed before being dropped, so the previous test's database is not left open.
            SqliteDBHandler.instance.close();
        }
        SqliteDBHandler.instance = null;
        PPSharedPreference.instance = null;
        SingletonUserInfo.instance = null;
        FirebaseAuth.getInstance().signOut();
        server().reset();
        Utils.lastClickTime = 0;
        device();
    }

    /**
     * What a device has and Robolectric lacks: a device id, the manifest's providers created at
     * start (which initialises the Facebook SDK), and a network that is up.
     */
    public static void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.jaltanex.angela.FacebookInitProvider");
        online(true);
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        // Wall-clock deadline: the looper is idled, not advanced, so the wait depends on real
        // threads. A condition that already holds returns after one idle, without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                // The pause lets background threads deliver before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A Wi-Fi network that Utils.isNetworkAvailable can read (it needs the type name), up or down. */
    public static void online(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The same Wi-Fi info is registered either way; going down only clears the active network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(up ? wifi : null);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // Every network the manager lists gets a type name, WIFI or MOBILE, so none reaches
            // Utils.isNetworkAvailable without one.
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            if (!up) {
                // Going down also marks every listed network disconnected.
                shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
            }
        }
    }

    /** Logs the seeded fan in through the app's REST client and keeps the session as the login screen does. */
    public static void logInAsFan() {
        HashMap<String, String> form = new HashMap<>();
        form.put("email", "fan@example.com");
        form.put("password", "secret123");
        try {
            // A synchronous call on the test thread, so the session exists when this returns.
            Login login = ApiClient.getApi().login(form, "1.0.3").execute().body();
            // apply() updates the in-memory preferences at once; the disk write follows later.
            PPSharedPreference.getInstance().getPreferences().edit().putString("auth_token", login.data.token).apply();
            SingletonUserInfo.getInstance().setUserData(login.data.customer);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Marks the user guide as left, as its skip text does. */
    public static void leaveGuide() {
        // The key is used as it stands; false means the guide has been left.
        PreferenceManager.getDefaultSharedPreferences(RazrApplication.getInstance()).edit()
                .putBoolean("from_gide", false).apply();
    }
}
