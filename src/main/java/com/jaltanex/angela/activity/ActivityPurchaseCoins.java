/*
 * Sells coin packages through Google Play billing and credits them only after the server checks
 * the order. onCreate starts the billing setup and the package list request side by side, and a
 * tap is refused until setup has reported success. A finished purchase becomes a row in the
 * pending table. That row is consumed with Play, handed to UploadingService and sent to the server
 * by confirmPurchase. Only a valid_transaction of 1 removes the row and shows the new balance.
 * selectedPackage links the tap to the purchase callback, which reads the package's id, price and
 * coins from it.
 */
package com.jaltanex.angela.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.adapter.InAppPackagesAdapter;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.models.coinpackages.Coins;
import com.jaltanex.angela.models.coinpackages.CoinsAllPackages;
import com.jaltanex.angela.models.coinpackages.InAppOrderStatus;
import com.jaltanex.angela.models.sqlite.InAppPackages;
import com.jaltanex.angela.models.sqlite.InAppPurchasePackageData;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.services.UploadingService;
import com.jaltanex.angela.util.IabHelper;
import com.jaltanex.angela.util.IabResult;
import com.jaltanex.angela.util.Purchase;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Lists the coin packages sold through Google Play and buys one. A reported purchase is kept in
 * the pending table (7) and sent to the server; coins are added only once the server confirms
 * it. Until then UploadingService and the next start send it again.
 */
public class ActivityPurchaseCoins extends RazrActivity implements ClickItemPosition {

    /**
     * The same code goes to the purchase flow, so Play's result comes back under it to
     * onActivityResult.
     */
    public static final int PURCHASE_REQUEST_CODE = 10001;

    public Context context;
    public Toolbar toolbar;
    public ProgressBar progressBar;
    public RecyclerView packagesList;
    public List<InAppPackages> packages = new ArrayList<>();
    public InAppPackagesAdapter adapter;
    public IabHelper iabHelper;
    /**
     * Set by the asynchronous billing setup. It stays false while setup is running or after setup
     * fails, and onItemClick2 refuses taps until it is true.
     */
    public boolean billingReady;
    /**
     * The package of the latest tap. The purchase listener takes the package id, price and coin
     * count from it, since those are read from the package and not from the Purchase.
     */
    public InAppPackages selectedPackage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor2(context);
        setContentView(R.layout.activity_purchase_coins);

        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressBarPackages);
        packagesList = findViewById(R.id.rvCoinPackages);

        Utils.setupToolbar(context, toolbar, true, getString(R.string.str_buy_coins));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        packagesList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new InAppPackagesAdapter(context, packages, this);
        packagesList.setAdapter(adapter);

        iabHelper = new IabHelper(context);
        // Setup answers later through the listener, so fetchPackages below does not wait for it.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                billingReady = result.isSuccess();
                if (!billingReady) {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        fetchPackages();
    }

    @Override
    public void onDestroy() {
        if (iabHelper != null) {
            iabHelper.dispose();
        }
        super.onDestroy();
    }

    public final void fetchPackages() {
        // Without a network no request is made, and the current list is left as it is.
        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getApi().getCoinPackages("YOUR_ARTIST_ID", "android", "1.0.3").enqueue(new RestCallBack<CoinsAllPackages>() {
            @Override
            public void onSuccess(Response<CoinsAllPackages> response) {
                progressBar.setVisibility(View.GONE);
                // Each link is checked in turn, so a missing body, data or list leads to the
                // message instead of an exception.
                if (response.body() != null && response.body().status_code == 200
                        && response.body().data != null && response.body().data.list != null) {
                    // The list is refilled in place, keeping the same object that was handed to
                    // the adapter, and then the adapter is told to redraw.
                    packages.clear();
                    packages.addAll(Arrays.asList(response.body().data.list));
                    adapter.notifyDataSetChanged();
                } else {
                    // Shows the server's message when a body came back, and a generic text
                    // otherwise.
                    Toast.makeText(context, response.body() != null ? response.body().message : "Server error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, String errorReason) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, errorReason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick2(int mPosition, int fPosition, Object object) {
        if (!billingReady) {
            Toast.makeText(context, "Google Play billing is not available", Toast.LENGTH_SHORT).show();
            return;
        }
        // fPosition indexes packages, the list behind the adapter.
        selectedPackage = packages.get(fPosition);
        MoEngageUtil.trackCoinPackagePurchase(selectedPackage.package_sku, "Started", 0, "");
        // The result arrives in purchaseFinishedListener, and the package id is passed along as
        // the last argument.
        iabHelper.launchPurchaseFlow(this, selectedPackage.package_sku, PURCHASE_REQUEST_CODE, purchaseFinishedListener, selectedPackage._id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Play's purchase screen answers here; everything else goes the usual way.
        if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A failed or empty result is tracked with Play's response code and message and ends
            // here. Nothing is stored, consumed or sent.
            if (result.isFailure() || purchase == null) {
                MoEngageUtil.trackCoinPackagePurchase(selectedPackage.package_sku, "Failed", result.getResponseCode(), result.getMessage());
                Utils.showAlertDialog(context, getString(R.string.str_info), getString(R.string.str_payment_not_completed), true);
                return;
            }
            MoEngageUtil.trackCoinPackagePurchase(purchase.getSku(), "Success", 0, "");

            // Kept until the server confirms the order, so it is sent again if this attempt fails.
            InAppPurchasePackageData pending = new InAppPurchasePackageData();
            // The id and price come from the tapped package, and the order id, package name, SKU
            // and token come from Play's purchase. The currency is fixed as INR.
            pending.package_id = selectedPackage._id;
            pending.transaction_price = selectedPackage.price;
            pending.currency_code = "INR";
            pending.vendor_order_id = purchase.getOrderId();
            pending.app_package_name = purchase.getPackageName();
            pending.package_sku = purchase.getSku();
            pending.purchase_key = purchase.getToken();
            // Stored before any network call, so a failed or lost request still leaves the row for
            // a later resend.
            SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_PENDING_PURCHASES, pending);

            // The token stays in the pending row for the server's check, so the package can be
            // bought again at once.
            iabHelper.consumeAsync(purchase);
            // Both paths run: the service handles the pending rows, and confirmPurchase sends this
            // one right away.
            startService(new Intent(context, UploadingService.class));
            confirmPurchase(pending, selectedPackage.coins);
        }
    };

    /**
     * Sends the stored fields of one pending purchase to the server. Only status_code 200 with
     * valid_transaction 1 deletes the row, keyed by vendor_order_id, and shows the credited coins.
     * Any other answer, or an error, keeps the row and tells the user the payment is pending.
     */
    public final void confirmPurchase(final InAppPurchasePackageData pending, final String coins) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("package_id", pending.package_id);
        params.put("transaction_price", pending.transaction_price);
        params.put("currency_code", pending.currency_code);
        params.put("vendor_order_id", pending.vendor_order_id);
        params.put("app_package_name", pending.app_package_name);
        params.put("package_sku", pending.package_sku);
        params.put("purchase_key", pending.purchase_key);

        progressBar.setVisibility(View.VISIBLE);
        PostApiClient.getApi().captureAndroidOrder(SingletonUserInfo.getInstance().getAuthToken(), params, "1.0.3")
                .enqueue(new RestCallBack<InAppOrderStatus>() {
                    @Override
                    public void onSuccess(Response<InAppOrderStatus> response) {
                        progressBar.setVisibility(View.GONE);
                        if (response.body() != null && response.body().status_code == 200
                                && response.body().data != null && response.body().data.valid_transaction == 1) {
                            SqliteDBHandler.getInstance().deletePendingPurchase(pending.vendor_order_id);
                            showRechargedCoins(context, coins);
                        } else {
                            // The row stays in the table, so the order is sent again later.
                            Utils.showAlertDialog(context, getString(R.string.str_info), getString(R.string.str_payment_pending), true);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorReason) {
                        progressBar.setVisibility(View.GONE);
                        Utils.showAlertDialog(context, getString(R.string.str_info), getString(R.string.str_payment_pending), true);
                    }
                });
    }

    /**
     * Reads the balance the server now holds and shows the recharge as done.
     */
    public static void showRechargedCoins(final Context context, final String coins) {
        // Static, so it needs only a Context. coins is the package's count, which Integer.parseInt
        // below needs as plain decimal digits, for example "100".
        PostApiClient.getApi().getCoinsXp(SingletonUserInfo.getInstance().getAuthToken(), "1.0.3").enqueue(new RestCallBack<Coins>() {
            @Override
            public void onSuccess(Response<Coins> response) {
                if (response.body() != null && response.body().status_code == 200
                        && response.body().data != null && response.body().data.coins != null) {
                    // The balance is replaced with the server's figure; it is not raised locally
                    // by coins.
                    SingletonUserInfo.getInstance().setWalletBalance(response.body().data.coins);
                    // The dialog appears only when the balance read succeeds, so a non-200 answer
                    // shows nothing.
                    Utils.showTransactionSuccessDialog(context, Integer.parseInt(coins));
                }
            }

            @Override
            public void onError(int errorCode, String errorReason) {
                // A failed balance read shows only the error text; the purchase row was already
                // removed before this call.
                Toast.makeText(context, errorReason, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
