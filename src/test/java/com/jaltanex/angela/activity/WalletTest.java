/*
 * Checks coin purchases through Google Play and Paytm, the balance shown in the wallet and the
 * pages of the purchase history. The server's balance is read back through the app's own API
 * client. setUp makes both payment paths answer unpaid and logs in a fan. A test switches a path
 * to paid and marks the order paid on the server before the app asks the server to confirm it. The
 * layout and row helpers measure views and advance the main looper, so lists bind rows before the
 * tests read or tap them.
 */
package com.jaltanex.angela.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.jaltanex.angela.R;
import com.jaltanex.angela.TestApp;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.fragment.FragmentDiamonds;
import com.jaltanex.angela.fragment.FragmentPurchaseCopy;
import com.jaltanex.angela.fragment.FragmentPurchaseHistoryTwo;
import com.jaltanex.angela.models.Login;
import com.jaltanex.angela.models.sqlite.CoinPkgPurchaseHistoryData;
import com.jaltanex.angela.models.sqlite.InAppPurchasePackageData;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.services.UploadingService;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;
import com.paytm.pgsdk.PaytmPGService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet against the server stand-in and the Play / Paytm stand-ins: the balance, coin
 * purchases left unpaid or paid and confirmed, a purchase resent on the next start, and the paged
 * history.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() throws IOException {
        TestApp.reset();
        // Both payment paths start unpaid. The tests that need a paid purchase switch one path to
        // paid themselves.
        IInAppBillingService.Stub.setAnswerPaidForTest(false);
        PaytmPGService.setAnswerPaidForTest(false);
        // Logging in supplies the auth token that serverCoins and the history requests use.
        TestApp.logInAsFan();
    }

    /**
     * Asks the server for the user's coins with the logged-in token, so assertions see the
     * server's balance, not the app's cached one. The coins value arrives as a string and is
     * parsed to a long.
     */
    private static long serverCoins() throws IOException {
        return Long.parseLong(PostApiClient.getApi().getCoinsXp(SingletonUserInfo.getInstance().getAuthToken(), "1.0.3")
                .execute().body().data.coins);
    }

    /** Lays the view out on a tall screen, so lists bind every row and pagers create their pages. */
    private static void layout(View view) {
        // A height of 4000 px is tall enough for the short lists here to bind every row.
        layout(view, 4000);
    }

    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        // After the layout pass, the looper advances 200 ms, so work the layout posted runs before
        // the caller reads the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static View row(RecyclerView list, int position) {
        layout(list);
        // Lays out the list before looking the row up, because an unbound position has no view
        // holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert has been shown yet, so an await comparing against it keeps
        // waiting instead of failing.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static WalletActivity openWallet() {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // An 800 px height, unlike the 4000 px default of layout(View).
        layout(wallet.getWindow().getDecorView(), 800);
        return wallet;
    }

    private static String orderId(Intent playAnswer) throws Exception {
        // Play returns its purchase as a JSON string in INAPP_PURCHASE_DATA, and the order id is
        // read from it.
        return new JSONObject(playAnswer.getStringExtra("INAPP_PURCHASE_DATA")).getString("orderId");
    }

    /** Opens the Play coin packages and taps the first (100 coins); Play's screen is then open. */
    private static ActivityPurchaseCoins buyFirstPlayPackage() {
        ActivityPurchaseCoins screen = Robolectric.buildActivity(ActivityPurchaseCoins.class).setup().get();
        // Waits until billing is connected and all three packages are listed before tapping.
        TestApp.await(() -> screen.billingReady && screen.packages.size() == 3);
        row(screen.packagesList, 0).findViewById(R.id.tvBuyCoins).performClick();
        return screen;
    }

    /** What Play's purchase screen hands back to the app when it closes. */
    private static void closePlayScreen(ActivityPurchaseCoins screen, Intent answer) {
        // Uses the request code of the last intent sender request, so the result matches the
        // request the screen made.
        screen.onActivityResult(shadowOf(screen).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, answer);
    }

    @Test
    public void walletOpenedFromTheProfileShowsTheServersBalance() {
        ProfileActivityNew profile = Robolectric.buildActivity(ProfileActivityNew.class).setup().get();
        profile.findViewById(R.id.ll_wallet).performClick();
        Intent toWallet = shadowOf(profile).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), toWallet.getComponent().getClassName());

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, toWallet).setup().get();
        layout(wallet.getWindow().getDecorView());
        FragmentDiamonds coins = (FragmentDiamonds) wallet.fragments.get(0);
        // After reset and login, the server reports 500 coins, and the wallet must show that
        // balance.
        TestApp.await(() -> "500".equals(coins.xpCountText.getText().toString()));
    }

    @Test
    public void unpaidPlayPurchaseAddsNoCoinsAndSaysSo() throws IOException {
        ActivityPurchaseCoins screen = buyFirstPlayPackage();
        // Play answers unpaid by default, so this answer carries no payment.
        closePlayScreen(screen, IInAppBillingService.Stub.lastScreenAnswer());

        assertEquals(screen.getString(R.string.str_payment_not_completed), alertMessage());
        // Nothing is stored in getRecords(7) to resend later, and the server still has 500 coins.
        assertTrue(SqliteDBHandler.getInstance().getRecords(7).isEmpty());
        assertEquals(500, serverCoins());
    }

    @Test
    public void paidPlayPurchaseAddsTheCoinsOnceTheServerConfirms() throws Exception {
        IInAppBillingService.Stub.setAnswerPaidForTest(true);
        ActivityPurchaseCoins screen = buyFirstPlayPackage();
        Intent answer = IInAppBillingService.Stub.lastScreenAnswer();
        // The server is told the order is paid before the screen closes, so the app's confirmation
        // request succeeds.
        TestApp.server().markOrderPaid(orderId(answer));
        closePlayScreen(screen, answer);

        TestApp.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvRechargedCoins) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("100", ((TextView) done.findViewById(R.id.tvRechargedCoins)).getText().toString());
        // 500 coins plus the 100-coin package gives 600.
        assertEquals("600", SingletonUserInfo.getInstance().getWalletBalance());
        assertTrue(SqliteDBHandler.getInstance().getRecords(7).isEmpty());
        assertTrue(shadowOf(screen).getAllStartedServices().stream().anyMatch(
                service -> service.getComponent() != null && UploadingService.class.getName().equals(service.getComponent().getClassName())));
        assertEquals(600, serverCoins());
    }

    @Test
    public void purchaseTheServerHasNotConfirmedIsResentOnTheNextStart() throws Exception {
        IInAppBillingService.Stub.setAnswerPaidForTest(true);
        ActivityPurchaseCoins screen = buyFirstPlayPackage();
        Intent answer = IInAppBillingService.Stub.lastScreenAnswer();
        // This order is never marked paid on the server, so confirmation fails and the app shows
        // the pending message.
        closePlayScreen(screen, answer);
        TestApp.await(() -> screen.getString(R.string.str_payment_pending).equals(alertMessage()));
        // The unconfirmed purchase is kept as one row, and the server's balance is unchanged.
        assertEquals(1, SqliteDBHandler.getInstance().getRecords(7).size());
        assertEquals(500, serverCoins());

        // A second purchase the server does not confirm either.
        Utils.lastClickTime = 0;
        ActivityPurchaseCoins again = buyFirstPlayPackage();
        Intent second = IInAppBillingService.Stub.lastScreenAnswer();
        closePlayScreen(again, second);
        // A hidden progress bar shows the second purchase has been handled, and it is still
        // unconfirmed.
        TestApp.await(() -> again.progressBar.getVisibility() == View.GONE);

        // Once the first is paid, the next start sends it and drops its row; the second stays.
        TestApp.server().markOrderPaid(orderId(answer));
        // Starting the splash resends the stored purchases. Only the first is now paid, so only
        // its row goes and the second order's row stays.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.await(() -> SqliteDBHandler.getInstance().getRecords(7).size() == 1);
        assertEquals(orderId(second), SqliteDBHandler.getInstance().<InAppPurchasePackageData>getRecords(7).get(0).vendor_order_id);
        // The first purchase is credited only once, giving 500 plus 100.
        assertEquals(600, serverCoins());
    }

    @Test
    public void paytmPaymentAddsCoinsOnlyWhenPaidAndConfirmed() throws Exception {
        WalletActivity wallet = openWallet();
        ((FragmentDiamonds) wallet.fragments.get(0)).checkAndFetchPackages();
        Intent[] toPaytm = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity consumes it.
        TestApp.await(() -> (toPaytm[0] = shadowOf(wallet).getNextStartedActivity()) != null);
        PaytmPkgActivity paytm = Robolectric.buildActivity(PaytmPkgActivity.class, toPaytm[0]).setup().get();
        assertEquals(2, paytm.packages.size());

        // The first tap is unpaid and must end with the not-completed message while the balance
        // stays at 500.
        row(paytm.packagesList, 0).findViewById(R.id.tvBuyCoins).performClick();
        TestApp.await(() -> paytm.getString(R.string.str_payment_not_completed).equals(alertMessage()));
        assertEquals(500, serverCoins());

        PaytmPGService.setAnswerPaidForTest(true);
        row(paytm.packagesList, 0).findViewById(R.id.tvBuyCoins).performClick();
        // The order id is read from the parameters of the Paytm order the second tap created, and
        // marked paid so the server confirms it.
        TestApp.server().markOrderPaid(PaytmPGService.getProductionService().order.getRequestParamMap().get("ORDER_ID"));
        TestApp.await(() -> "600".equals(SingletonUserInfo.getInstance().getWalletBalance()));
        assertEquals(600, serverCoins());
    }

    @Test
    public void historyListsTheServersRecordsPageByPage() throws Exception {
        String token = SingletonUserInfo.getInstance().getAuthToken();
        // Creates six paid Play orders, GPA.T1 to GPA.T6, directly through the API, plus one
        // content purchase of c103. This gives the history more rows than one page holds.
        for (int i = 1; i <= 6; i++) {
            TestApp.server().markOrderPaid("GPA.T" + i);
            HashMap<String, Object> order = new HashMap<>();
            order.put("package_id", "p1");
            order.put("vendor_order_id", "GPA.T" + i);
            PostApiClient.getApi().captureAndroidOrder(token, order, "1.0.3").execute();
        }
        HashMap<String, String> content = new HashMap<>();
        content.put("content_id", "c103");
        PostApiClient.getApi().purchaseContent(token, content, "1.0.3").execute();

        WalletActivity wallet = openWallet();
        // Switching to the history page and laying out again lets the pager create the history
        // fragment before it is read.
        wallet.viewPager.setCurrentItem(1);
        layout(wallet.getWindow().getDecorView(), 800);
        FragmentPurchaseHistoryTwo history = (FragmentPurchaseHistoryTwo) wallet.fragments.get(1);
        FragmentPurchaseCopy purchases = (FragmentPurchaseCopy) history.fragments.get(0);
        // The first page of purchases shows five rows. A layout at the default 4000 px height
        // reaches the end of the list, which loads the sixth row.
        TestApp.await(() -> purchaseRows(purchases) == 5);
        layout(purchases.recyclerView);   // scrolled to the end: the next page
        TestApp.await(() -> purchaseRows(purchases) == 6);
        row(purchases.recyclerView, 0).performClick();
        TransactionDetailsActivity details = Robolectric.buildActivity(TransactionDetailsActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        // The tapped first row opens its details, which show the amount as 99 INR.
        assertEquals("99 INR", text(details.getWindow().getDecorView(), R.id.tvTxnAmount));

        // Each history tab's list is read only after its page is selected, so the pager has
        // created that page's view.
        history.viewPager.setCurrentItem(1);
        RecyclerView spendings = history.fragments.get(1).getView().findViewById(R.id.rvPurchaseContents);
        TestApp.await(() -> spendings.getAdapter().getItemCount() > 0);
        assertEquals("20", text(row(spendings, 0), R.id.tv_amount));
        assertEquals("(exclusive-portrait)", text(row(spendings, 0), R.id.tv_content_caption));
        history.viewPager.setCurrentItem(2);
        RecyclerView rewards = history.fragments.get(2).getView().findViewById(R.id.rvRewards);
        TestApp.await(() -> rewards.getAdapter().getItemCount() > 0);
        assertTrue(text(row(rewards, 0), R.id.tv_reward_description).startsWith("Rewarded"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int purchaseRows(FragmentPurchaseCopy purchases) {
        int rows = 0;
        for (CoinPkgPurchaseHistoryData item : purchases.adapter.items) {
            // Counts only items with an _id, so entries without one do not change the row counts
            // awaited above.
            rows += item._id != null ? 1 : 0;
        }
        return rows;
    }
}
