/*
 * Shows the user's coin balance and offers one purchase route, chosen by the paytm_build resource
 * flag. onCreate reads the auth token from shared preferences, and view binding shows only the
 * matching wallet control. On the first resume the balance is fetched from the server; on later
 * resumes it is shown again from the user singleton. Tapping the Paytm control downloads the
 * package list and opens PaytmPkgActivity with it, and the loading flag blocks a second request
 * while one is running. Tapping the Google control opens the coin purchase screen directly.
 */
package com.jaltanex.angela.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.ActivityPurchaseCoins;
import com.jaltanex.angela.activity.PaytmPkgActivity;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.models.coinpackages.Coins;
import com.jaltanex.angela.models.coinpackages.CoinsAllPackages;
import com.jaltanex.angela.models.coinpackages.InAppProductItem;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.utils.ViewUtils;
import com.razrcorp.customui.MontSerratTextView;

import java.util.ArrayList;

import retrofit2.Response;

public class FragmentDiamonds extends Fragment implements View.OnClickListener {

    public MontSerratTextView xpCountText, googleWalletText;
    public ProgressBar progressBar;
    /**
     * Replaced on each successful package fetch and passed on as a parcelable extra.
     */
    public ArrayList<InAppProductItem> packages = new ArrayList<>();
    public LinearLayout paytmWalletLayout, googleWalletLayout;
    /**
     * True from the start of a package request until either its success or its error callback
     * runs.
     */
    public boolean loading;
    /**
     * coins stays null until the first successful balance fetch, and onResume uses that to choose
     * between fetching and showing the cached balance. authToken falls back to an empty string
     * when none is stored.
     */
    public String coins, authToken;
    public Context context;

    public FragmentDiamonds() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        authToken = PPSharedPreference.getInstance()
                .getPreferences()
                .getString("auth_token", "");
    }

    /**
     * Relies on context being set in onCreate, which runs before onCreateView.
     */
    public final void bindViews(View view) {
        this.progressBar = view.findViewById(R.id.progressBarCoins);
        this.xpCountText = view.findViewById(R.id.tvXpCount);
        this.googleWalletText = view.findViewById(R.id.tvGoogleWallet);
        this.googleWalletLayout = view.findViewById(R.id.layoutGoogleWallet);
        this.paytmWalletLayout = view.findViewById(R.id.layoutPaytmWallet);
        updateWalletLayout(context.getResources().getBoolean(R.bool.paytm_build));

    }

    /**
     * Attaches the click listener only to the control being shown. These are the two ids that
     * onClick switches on.
     */
    public final void updateWalletLayout(boolean paytm_build) {
        if (paytm_build) {
            paytmWalletLayout.setVisibility(View.VISIBLE);
            googleWalletLayout.setVisibility(View.GONE);
            paytmWalletLayout.setOnClickListener(this);
        } else {
            paytmWalletLayout.setVisibility(View.GONE);
            googleWalletLayout.setVisibility(View.VISIBLE);
            googleWalletText.setOnClickListener(this);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_diamonds, container, false);

        bindViews(fragmentView);


        return fragmentView;
    }

    @Override
    public void onResume() {
        // Once coins has been set, later resumes never call the server again and display the
        // singleton's stored balance instead.
        if (coins == null)
            fetchCoins();
        else
            showCoins();
        super.onResume();
    }

    /**
     * With no network it shows a toast. With an empty token it does nothing at all. While a
     * request is already running it shows a toast instead of sending another.
     */
    public final void checkAndFetchPackages() {
        if (Utils.isNetworkAvailable(context)) {
            if (authToken.length() > 0) {
                if (!loading) {
                    fetchPackages();
                } else {
                    Toast.makeText(context, "Operation is in progress", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();

        }
    }

    public final void fetchPackages() {
        final ProgressDialog progressDialog = new ProgressDialog(context, R.style.style_progressBar);
        progressDialog.setMessage("Please wait");
        // The cast assumes context is the host activity, as onCreate sets it. The dialog is
        // skipped if that activity is finishing.
        if (!((Activity) context).isFinishing()) {
            progressDialog.show();
        }
        loading = true;


        ApiClient.getApi().getPaytmPackages("YOUR_ARTIST_ID", "android", "1.0.3").enqueue(new RestCallBack<CoinsAllPackages>() {

            @Override
            public void onSuccess(Response<CoinsAllPackages> response) {
                // The flag is reset and the dialog dismissed before the body is checked, so every
                // outcome lets the next tap through.
                loading = false;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Each failed check shows the server's message, or "Server error" when there is no
                // body.
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            if (response.body().data.list.length > 0) {
                                packages = new ArrayList<>();
                                for (int i = 0; i < response.body().data.list.length; i++) {
                                    // An item that throws during conversion is skipped and the
                                    // rest are kept. A price of 99 becomes "INR 99".
                                    try {
                                        InAppProductItem item = new InAppProductItem();
                                        item.packageId = response.body().data.list[i]._id;
                                        item.price = "INR " + response.body().data.list[i].price;
                                        item.coins = response.body().data.list[i].coins;
                                        item.price_currency_code = "INR";
                                        item.type = "Paytm";
                                        packages.add(item);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                // Reached with an empty list only when every item failed
                                // conversion.
                                if (packages.size() > 0) {
                                    startActivity(new Intent(context, PaytmPkgActivity.class)
                                            .putParcelableArrayListExtra("PKG_LIST", packages));

                                } else {
                                    Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, String errorReason) {
                // Same cleanup as the success path, so a failed request does not block later taps.
                loading = false;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(context, errorReason, Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutPaytmWallet:
                MoEngageUtil.trackUiClick("Wallet_Coins_Tab_PaytmWallet");
                // A click that Utils.isDoubleClick flags is tracked but triggers no request.
                if (!Utils.isDoubleClick())
                    checkAndFetchPackages();

                break;
            case R.id.tvGoogleWallet:
                MoEngageUtil.trackUiClick("Wallet_Coins_Tab_GoogleWallet");
                startActivity(new Intent(context, ActivityPurchaseCoins.class));

                break;

        }
    }

    /**
     * On success it stores the balance in the coins field and in the user singleton. Later
     * resumes, and the low-balance check in the pager fragment, read it from there. A non-200
     * status or missing coins only hides the spinner. An error falls back to the cached balance.
     */
    public final void fetchCoins() {
        progressBar.setVisibility(View.VISIBLE);

        PostApiClient.getApi().getCoinsXp(authToken, "1.0.3").enqueue(new RestCallBack<Coins>() {
            @Override
            public void onSuccess(Response<Coins> response) {
                progressBar.setVisibility(View.GONE);
                if (response.body() != null && response.body().status_code == 200) {
                    if (response.body().data != null) {
                        if (response.body().data.coins != null) {
                            coins = response.body().data.coins;
                            ViewUtils.setTextOrGone(xpCountText, response.body().data.coins);
                            SingletonUserInfo.getInstance().setWalletBalance(response.body().data.coins);
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorReason) {
                progressBar.setVisibility(View.GONE);

                showCoins();
                Toast.makeText(context, errorReason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * With a non-empty cached balance it blanks the count, shows the spinner and, 1200 ms later,
     * shows the balance on the thread that created the Handler. With no cached balance it shows
     * "0" at once.
     */
    public final void showCoins() {
        if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
            progressBar.setVisibility(View.VISIBLE);
            xpCountText.setText("");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    ViewUtils.setTextOrGone(xpCountText, SingletonUserInfo.getInstance().getWalletBalance());
                }
            }, 1200);
        } else {
            ViewUtils.setTextOrGone(xpCountText, "0");
        }
    }
}
