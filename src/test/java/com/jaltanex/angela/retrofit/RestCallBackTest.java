/*
 * Drives real calls through PostApiClient and ApiClient and records which RestCallBack callback
 * fired, using Recorder, a subclass that stores the response or the error code and message.
 * TestApp.reset runs before each test and TestApp.server() after each. The second test changes
 * ApiClient.customBaseUrl and rebuilds the client before that after-step runs. The success test
 * chains two calls: the token from the login body authorises the coins request.
 */
package com.jaltanex.angela.retrofit;

import com.jaltanex.angela.TestApp;
import com.jaltanex.angela.models.Login;
import com.jaltanex.angela.models.MenuBucket2;
import com.jaltanex.angela.models.coinpackages.Coins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * RestCallBack's ways out, through the app's own clients against the server stand-in: a body on
 * success, an HTTP error as onError with its code, and a failed connection as onError with code 2
 * (LoginActivityNewTest covers the X-API-ErrorCode headers).
 */
@RunWith(RobolectricTestRunner.class)
public class RestCallBackTest {

    /** Keeps what RestCallBack handed over. */
    static class Recorder<T> extends RestCallBack<T> {
        /**
         * response is set only by onSuccess; code is a boxed Integer so that null means onError
         * has not run, which await relies on.
         */
        Response<T> response;
        Integer code;
        String message;

        @Override
        public void onSuccess(Response<T> response) {
            this.response = response;
        }

        @Override
        public void onError(int errorCode, String errorDescription) {
            code = errorCode;
            message = errorDescription;
        }

        /**
         * Blocks through TestApp.await until either callback has stored something, then returns
         * this so the fields can be read in the same expression.
         */
        Recorder<T> await() {
            TestApp.await(() -> response != null || code != null);
            return this;
        }
    }

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @After
    public void pointBack() {
        TestApp.server();
    }

    /**
     * Login request body: a fixed email, the given password and "email" as the identity.
     */
    static HashMap<String, String> credentials(String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", "fan@example.com");
        params.put("password", password);
        params.put("identity", "email");
        return params;
    }

    @Test
    public void successFillsTheModelAndTheTokenOpensTheAccount() {
        Recorder<Login> login = new Recorder<>();
        PostApiClient.getApi().login(credentials("secret123"), "1.0.3").enqueue(login);
        Login body = login.await().response.body();
        assertEquals(200, body.status_code);
        assertEquals("Test", body.data.customer.first_name);
        // The login model holds coins as a Long, while the Coins model of the next call holds the
        // same balance as the String "500".
        assertEquals(Long.valueOf(500), body.data.coinsxp.coins);

        Recorder<Coins> coins = new Recorder<>();
        PostApiClient.getApi().getCoinsXp(body.data.token, "1.0.3").enqueue(coins);
        assertEquals("500", coins.await().response.body().data.coins);
        assertNull(coins.code);
    }

    @Test
    public void httpErrorAndFailedConnectionComeAsOnError() throws Exception {
        Recorder<Coins> noToken = new Recorder<>();
        // An empty token makes the server answer 401, which reaches onError with the HTTP code and
        // the status message and leaves response null.
        PostApiClient.getApi().getCoinsXp("", "1.0.3").enqueue(noToken);
        noToken.await();
        assertNull(noToken.response);
        assertEquals(Integer.valueOf(401), noToken.code);
        assertEquals("Unauthorized", noToken.message);

        int closedPort;
        // Binding to port 0 gets a free port from the OS; the socket closes at the end of the try
        // block, so nothing listens there and the connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ApiClient.customBaseUrl = "http://127.0.0.1:" + closedPort + "/api/1.0/";
        // initClient runs after customBaseUrl changes so that the client ApiClient.getApi uses
        // points at the closed port.
        ApiClient.initClient();
        Recorder<MenuBucket2> buckets = new Recorder<>();
        ApiClient.getApi().getBuckets("YOUR_ARTIST_ID", "android", "1.0.3").enqueue(buckets);
        buckets.await();
        // A failed connection arrives as onError with code 2; only the presence of a message is
        // checked, not its text.
        assertEquals(Integer.valueOf(2), buckets.code);
        assertNotNull(buckets.message);
    }
}
