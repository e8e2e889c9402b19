/*
 * Lists the coin packages handed over in the PKG_LIST extra and buys one through the Paytm
 * production gateway in two steps. Tapping a package (onItemClick2, reached through the
 * ClickItemPosition the adapter is given) builds the order, keeps the package in selectedPackage
 * and the order id in Appconstants, and starts the Paytm transaction with this activity as
 * callback. onTransactionResponse then stores the Paytm transaction id and status in Appconstants
 * and asks the server to capture the order only on TXN_SUCCESS. Each step is reported to MoEngage
 * as Started, Failed or Success.
 */
package com.jaltanex.angela.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.jaltanex.angela.R;
import com.jaltanex.angela.adapter.PurchaseCoinAdapter;
import com.jaltanex.angela.commonclasses.Appconstants;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.models.coinpackages.InAppOrderStatus;
import com.jaltanex.angela.models.coinpackages.InAppProductItem;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.jaltanex.angela.utils.Utils;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

/**
 * Lists the coin packages passed in PKG_LIST and pays for one through Paytm. Coins are added only
 * once the server confirms the Paytm order.
 */
public class PaytmPkgActivity extends RazrActivity implements ClickItemPosition, PaytmPaymentTransactionCallback {

    public Context context;
    public Toolbar toolbar;
    public ProgressBar progressBar;
    public RecyclerView packagesList;
    public ArrayList<InAppProductItem> packages;
    /**
     * Set on each package tap and read again by onTransactionResponse, so the Paytm answer is
     * matched to the package of the latest tap.
     */
    public InAppProductItem selectedPackage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor2(context);
        setContentView(R.layout.activity_paytm_pkg);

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

        // A missing extra leaves an empty list, so the adapter gets a list rather than null and
        // the screen shows no packages.
        packages = getIntent().getParcelableArrayListExtra("PKG_LIST");
        if (packages == null) {
            packages = new ArrayList<>();
        }
        packagesList.setLayoutManager(new LinearLayoutManager(context));
        packagesList.setAdapter(new PurchaseCoinAdapter(context, packages, this));
    }

    @Override
    public void onItemClick2(int mPosition, int fPosition, Object object) {
        // fPosition is taken as the index into packages; mPosition and object are not used here.
        selectedPackage = packages.get(fPosition);
        MoEngageUtil.trackCoinPackagePurchase(selectedPackage.packageId, "Started", 0, "");

        // The order id joins "ORDER", the user id and the current time in milliseconds with no
        // separator, so user "42" at 1234 ms gives "ORDER421234". The same id is also appended to
        // the callback URL below.
        Appconstants.paymentOrderId = "ORDER" + SingletonUserInfo.getInstance().getUserId() + System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<>();
        params.put("MID", Appconstants.paytmMerchantId);
        params.put("ORDER_ID", Appconstants.paymentOrderId);
        params.put("CUST_ID", SingletonUserInfo.getInstance().getUserId());
        params.put("INDUSTRY_TYPE_ID", Appconstants.paytmIndustryTypeId);
        params.put("CHANNEL_ID", Appconstants.paytmChannelId);
        // The price goes through Utils.stripNonNumeric before it is sent as the amount; the same
        // stripped value is sent to the server later as transaction_price, so both requests carry
        // one amount.
        params.put("TXN_AMOUNT", Utils.stripNonNumeric(selectedPackage.price));
        params.put("WEBSITE", Appconstants.paytmWebsite);
        params.put("CALLBACK_URL", Appconstants.paytmCallbackUrl + Appconstants.paymentOrderId);

        // initialize must come before startPaymentTransaction, since the transaction runs on the
        // order given to initialize.
        PaytmPGService service = PaytmPGService.getProductionService();
        service.initialize(new PaytmOrder(params));
        service.startPaymentTransaction(context, true, true, this);
    }

    @Override
    public void onTransactionResponse(Bundle response) {
        // Missing keys read as empty strings, so a response without STATUS falls into the failure
        // branch below.
        Appconstants.paymentTxnId = response.getString("TXNID", "");
        Appconstants.paymentStatus = response.getString("STATUS", "");
        if (!"TXN_SUCCESS".equals(Appconstants.paymentStatus)) {
            MoEngageUtil.trackCoinPackagePurchase(selectedPackage.packageId, "Failed", 0, response.getString("RESPMSG", ""));
            Utils.showAlertDialog(context, getString(R.string.str_info), getString(R.string.str_payment_not_completed), true);
            return;
        }
        MoEngageUtil.trackCoinPackagePurchase(selectedPackage.packageId, "Success", 0, "");

        // Reached only after Paytm reports success; the server's answer to this request decides
        // whether coins are shown.
        HashMap<String, Object> params = new HashMap<>();
        params.put("package_id", selectedPackage.packageId);
        params.put("transaction_price", Utils.stripNonNumeric(selectedPackage.price));
        params.put("currency_code", selectedPackage.price_currency_code);
        // ORDERID is read from the Paytm Bundle here, before the inner callback parameter also
        // named response hides it.
        params.put("vendor_order_id", response.getString("ORDERID"));
        params.put("vendor_txn_id", Appconstants.paymentTxnId);

        progressBar.setVisibility(View.VISIBLE);
        PostApiClient.getApi().capturePaytmOrder(SingletonUserInfo.getInstance().getAuthToken(), params, "1.0.3")
                .enqueue(new RestCallBack<InAppOrderStatus>() {
                    @Override
                    public void onSuccess(Response<InAppOrderStatus> response) {
                        progressBar.setVisibility(View.GONE);
                        // All four tests must pass, including valid_transaction == 1; any other
                        // answer, and onError below, tell the user the payment is pending rather
                        // than failed, since Paytm has already reported success.
                        if (response.body() != null && response.body().status_code == 200
                                && response.body().data != null && response.body().data.valid_transaction == 1) {
                            ActivityPurchaseCoins.showRechargedCoins(context, selectedPackage.coins);
                        } else {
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
}
