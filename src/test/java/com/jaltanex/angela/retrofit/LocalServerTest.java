package com.jaltanex.angela.retrofit;

import com.jaltanex.angela.TestApp;
import com.jaltanex.angela.models.MenuBucket;
import com.jaltanex.angela.models.PollOption;
import com.jaltanex.angela.models.ResponseBean;
import com.jaltanex.angela.models.coinpackages.InAppOrderStatus;
import com.jaltanex.angela.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The server stand-in's rules, as the app's API sees them: lists page by page/perpage, a purchase
 * with too few coins is refused and takes nothing, a poll takes one vote per fan, and an order
 * adds coins only once the vendor reports it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {

    private LocalServer server;

    @Before
    public void setUp() {
        TestApp.reset();
        server = TestApp.server();
        server.reset();
    }

    /** A new account, logged in: no coins yet. */
    private static String newFanToken() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", "new.fan@example.com");
        params.put("password", "pass1234");
        params.put("password_confirmation", "pass1234");
        params.put("identity", "email");
        assertEquals(201, PostApiClient.getApi().register(params, "1.0.3").execute().body().status_code);
        return PostApiClient.getApi().login(params, "1.0.3").execute().body().data.token;
    }

    private static String coins(String token) throws Exception {
        return PostApiClient.getApi().getCoinsXp(token, "1.0.3").execute().body().data.coins;
    }

    @Test
    public void listsArePaged() throws Exception {
        MenuBucket first = ApiClient.getApi().getBucketContents("a", "android", "b_photos", 1, 2, "1.0.3").execute().body();
        int total = first.data.paginate_data.total;
        assertEquals(2, first.data.list.size());
        assertEquals((total + 1) / 2, first.data.paginate_data.last_page);
        MenuBucket last = ApiClient.getApi().getBucketContents("a", "android", "b_photos", first.data.paginate_data.last_page, 2, "1.0.3").execute().body();
        assertEquals(total % 2 == 0 ? 2 : 1, last.data.list.size());
        assertNotEquals(first.data.list.get(0)._id, last.data.list.get(0)._id);
        MenuBucket album = ApiClient.getApi().getContentsList("a", "android", "b_photos", "c104", 1, 10, "1.0.3").execute().body();
        assertEquals(3, album.data.list.size());
    }

    @Test
    public void purchaseWithTooFewCoinsIsRefused() throws Exception {
        String token = newFanToken();
        HashMap<String, String> body = new HashMap<>();
        body.put("content_id", "c103");
        body.put("coins", "20");
        Response<?> answer = PostApiClient.getApi().purchaseContent(token, body, "1.0.3").execute();
        assertEquals("402", answer.headers().get("X-API-ErrorCode"));
        assertEquals("0", coins(token));
        assertEquals(0, PostApiClient.getApi().getUserStats(token, "a", "android", "1.0.3").execute().body().data.purchase_content_ids.size());
    }

    @Test
    public void pollTakesOneVotePerFan() throws Exception {
        String token = newFanToken();
        Response<ResponseBean> vote = PostApiClient.getApi().submitPollResult(token, "c302", "o3", "1.0.3").execute();
        assertEquals(200, vote.body().status_code);
        Response<ResponseBean> again = PostApiClient.getApi().submitPollResult(token, "c302", "o1", "1.0.3").execute();
        assertEquals("409", again.headers().get("X-API-ErrorCode"));
        PollOption goa = ApiClient.getApi().getContentDetail("c302", "a", "android", "1.0.3").execute().body().data.content.pollstats.get(2);
        assertEquals(1, goa.votes);
        assertEquals(20.0, goa.votes_in_percentage, 0.01);
    }

    @Test
    public void orderAddsCoinsOnceWhenPaid() throws Exception {
        String token = newFanToken();
        HashMap<String, Object> order = new HashMap<>();
        order.put("vendor_order_id", "GPA.TEST-1");
        order.put("package_id", "p1");
        assertEquals(0, PostApiClient.getApi().captureAndroidOrder(token, order, "1.0.3").execute().body().data.valid_transaction);
        assertEquals("0", coins(token));
        server.markOrderPaid("GPA.TEST-1");
        for (int i = 0; i < 2; i++) {
            InAppOrderStatus status = PostApiClient.getApi().captureAndroidOrder(token, order, "1.0.3").execute().body();
            assertEquals(1, status.data.valid_transaction);
        }
        assertEquals("100", coins(token));
    }
}
