/*
 * Shows the details of one coin-package purchase, read from the launching intent's extras under
 * "ITEM_OBJ". It fills text views with the id, amount, time, vendor, artist, wallet balances and
 * payment status. onCreate binds the views before it fills them and before it attaches click
 * handlers. The record stays in purchaseHistory so the artist-name click handler can later choose
 * an app to launch or a store page to open. The help text opens the help screen, and onResume
 * reports a screen view each time the screen comes to the front.
 */
package com.jaltanex.angela.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.models.sqlite.CoinPkgPurchaseHistoryData;
import com.jaltanex.angela.utils.Helper;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.utils.ViewUtils;

/**
 * Screen for a single purchase record; its fields are set in onCreate and then read by the click
 * handlers.
 */
public class TransactionDetailsActivity extends RazrActivity {

    public final String TAG = TransactionDetailsActivity.class.getSimpleName();
    /**
     * Label sent to Utils.trackScreenView from onResume.
     */
    public String screenName = "Coins Package Txn Detail Screen";

    /**
     * Set to this activity at the start of onCreate; the toolbar setup, link styling, colour
     * lookup and click handlers all use it afterwards.
     */
    public Context context;
    public Toolbar toolbar;
    public TextView txnIdText, amountText, dateTimeText, paidViaText, paymentStatusText, artistNameText, previousBalanceText, currentBalanceText, helpSupportText;
    public ImageView artistLogo;
    public LinearLayout previousBalanceLayout, currentBalanceLayout;
    /**
     * Record shown on screen; it stays null if the intent carries no "ITEM_OBJ" extra, and the
     * artist click handler checks for that.
     */
    public CoinPkgPurchaseHistoryData purchaseHistory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set context
        context = this;

        // set status bar color
        Utils.setStatusBarColor2(context);

        // show view
        setContentView(R.layout.activity_txn_details);

        // initialize screen
        findViews();
        // Must run after findViews, because showTransactionDetails writes into the views found
        // there.
        loadPurchaseHistory();
        // Must follow findViews, because it attaches listeners to helpSupportText and
        // artistNameText.
        setClickListeners();
    }

    @Override
    public void onResume() {
        // Runs on every return to the front, such as coming back from the help screen, so one
        // visit can log several views.
        super.onResume();
        // track screen view
        Utils.trackScreenView(screenName);
    }

    /**
     * Casts the "ITEM_OBJ" extra to the purchase type and shows it only when it is present;
     * otherwise the views keep their layout defaults.
     */
    public final void loadPurchaseHistory() {
        if(getIntent() != null) {
            purchaseHistory = (CoinPkgPurchaseHistoryData) getIntent().getExtras().get("ITEM_OBJ");

            if(purchaseHistory!=null) {
                showTransactionDetails(purchaseHistory);
            }
        }
    }

    /**
     * Binds every view field and sets up the toolbar. It must run before the other setup methods,
     * since they use these fields without null checks.
     */
    public final void findViews() {
        toolbar = findViewById(R.id.toolbar);
        paymentStatusText = findViewById(R.id.tv_txn_title);
        amountText = findViewById(R.id.tvTxnAmount);
        txnIdText = findViewById(R.id.tvTxnId);
        dateTimeText = findViewById(R.id.tvTxnDateTime);
        paidViaText = findViewById(R.id.tv_paid_via);
        artistLogo = findViewById(R.id.ivArtistAppLogo);
        artistNameText = findViewById(R.id.tv_artistName);
        previousBalanceText = findViewById(R.id.tvPreWalletBalance);
        currentBalanceText = findViewById(R.id.tvCurrentWalletBalance);
        helpSupportText = findViewById(R.id.tv_help_support);
        previousBalanceLayout = findViewById(R.id.previousBalanceLayout);
        currentBalanceLayout = findViewById(R.id.currentBalanceLayout);

        // initialize toolbar
        Utils.setupToolbar(context, toolbar, true ,"Transactions Details");
        // The toolbar's back arrow closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // add link on help support text
        Utils.styleLinkText(context, getString(R.string.str_contact_help_support), helpSupportText, R.color.blue_color);
    }

    /**
     * Wires the two tappable texts; the handlers read purchaseHistory when tapped, not when they
     * are attached.
     */
    public final void setClickListeners() {
        helpSupportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the help screen with the context saved in onCreate.
                startActivity(new Intent(getActivityContext(), HelpSupportActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        // Tapping the artist line opens the matching companion app, or its store listing if it is
        // not installed.
        artistNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens when no record was loaded, when the first name is null, or when
                // it matches none of the five cases below.
                if (getPurchaseHistory() != null && getPurchaseHistory().artist_first_name != null) {
                    switch (getPurchaseHistory().artist_first_name) {
                        case "Aria":
                            // When the app is installed it is launched only if it is not already
                            // in the foreground, so a tap on an app already in front does nothing.
                            if (Utils.isPackageInstalled("com.example.aria", getActivityContext())) {

                                // launch the installed app
                                if (!Helper.isAppInForeground(getActivityContext(), "com.example.aria")) {
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.example.aria");
                                    startActivity(intent);
                                }

                            } else {

                                // The market: URI opens the store app; if no activity can handle
                                // it, ActivityNotFoundException is thrown and the catch opens the
                                // same listing over https.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.aria")));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.aria")));
                                }
                            }
                            break;
                        case "Caleb":
                            if (Utils.isPackageInstalled("com.example.caleb", getActivityContext())) {

                                // launch the installed app
                                if (!Helper.isAppInForeground(getActivityContext(), "com.example.caleb")) {
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.example.caleb");
                                    startActivity(intent);
                                }

                            } else {

                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.caleb")));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.caleb")));
                                }
                            }
                            break;
                        case "Delia":
                            if (Utils.isPackageInstalled("com.example.delia", getActivityContext())) {

                                // launch the installed app
                                if (!Helper.isAppInForeground(getActivityContext(), "com.example.delia")) {
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.example.delia");
                                    startActivity(intent);
                                }

                            } else {

                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.delia")));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.delia")));
                                }
                            }
                            break;
                        case "Ethan":
                            if (Utils.isPackageInstalled("com.example.ethan", getActivityContext())) {

                                // launch the installed app
                                if (!Helper.isAppInForeground(getActivityContext(), "com.example.ethan")) {
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.example.ethan");
                                    startActivity(intent);
                                }

                            } else {

                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.ethan")));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.ethan")));
                                }
                            }
                            break;
                        case "Bella":
                            if (Utils.isPackageInstalled("com.example.bella", getActivityContext())) {

                                // launch the installed app
                                if (!Helper.isAppInForeground(getActivityContext(), "com.example.bella")) {
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.example.bella");
                                    startActivity(intent);
                                }

                            } else {

                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.bella")));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.bella")));
                                }
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Copies each field of the record into its view, hiding views through ViewUtils.setTextOrGone,
     * and picks default texts for a missing artist, missing balances or an unknown status.
     */
    public final void showTransactionDetails(CoinPkgPurchaseHistoryData item) {

        ViewUtils.setTextOrGone (txnIdText, item._id);
        // The amount is joined with the currency code and a space, for example 250 and INR give
        // "250 INR".
        ViewUtils.setTextOrGone (amountText, item.transaction_price + " " + item.currency_code);
        ViewUtils.setTextOrGone (dateTimeText, item.updated_at);
        // Paid via Wallet
        ViewUtils.setTextOrGone (paidViaText, "Paid via Wallet (" + item.vendor + ")");

        // artist
        if(item.artist_photo != null) {
            // No image is loaded when the photo is null, so the logo keeps whatever the layout
            // sets.
            ImageUtils.loadImage(artistLogo, item.artist_photo);
        }

        // Both name parts are needed; if either is null the line shows "NA." instead.
        if (item.artist_first_name != null && item.artist_last_name!=null) {
            // The HTML font tag colours only the part from "The" through "App"; "On " and the
            // final period keep the default colour.
            Spanned fromHtmlArtist = Html.fromHtml("On <font color=#0C8236>" + "The " + item.artist_first_name + " " + item.artist_last_name + " App</font>.");
            // format underline artist name
            ViewUtils.setTextOrGone (artistNameText, fromHtmlArtist);
            // toString drops the colour span from fromHtml, so the text is rebuilt as plain text
            // here and coloured as a whole just below.
            SpannableString ss = new SpannableString(artistNameText.getText().toString());
            UnderlineSpan underlineSpan = new UnderlineSpan();
            // Using 3 because the text is started from 'On ' and we don't need to format it.
            ss.setSpan(underlineSpan, 3, artistNameText.getText().toString().length(), 0);
            // Sets one colour for the whole line, replacing the per-word colour that was lost when
            // the text was rebuilt.
            artistNameText.setTextColor(ContextCompat.getColor(context, R.color.zeegram_bg_color));
            artistNameText.setText(ss);
        } else {
            Spanned fromHtml = Html.fromHtml("<font color=#0C8236>" + "NA" + "</font>.");
            ViewUtils.setTextOrGone (artistNameText, fromHtml);
        }

        // Previous and current wallet balance
        if (purchaseHistory.previous_wallet_balance != null && purchaseHistory.current_wallet_balance!=null) {
            // previous balance
            ViewUtils.setTextOrGone (previousBalanceText, item.previous_wallet_balance);
            // current balance
            ViewUtils.setTextOrGone (currentBalanceText, item.current_wallet_balance.length() > 0 ? item.current_wallet_balance : "0");
        } else {
            previousBalanceLayout.setVisibility(View.GONE);
            currentBalanceLayout.setVisibility(View.GONE);
        }

        // status
        if (item.order_status != null) {

            // The three known statuses each print "Payment " plus the status with its first letter
            // in upper case, for example "pending" gives "Payment Pending".
            switch (purchaseHistory.order_status) {
                case "successful":
                    // paid
                    ViewUtils.setTextOrGone(paymentStatusText, "Payment " + item.order_status.substring(0, 1).toUpperCase() +
                            item.order_status.substring(1));
                    break;

                case "pending":
                    // pending
                    ViewUtils.setTextOrGone(paymentStatusText, "Payment " + item.order_status.substring(0, 1).toUpperCase() +
                            item.order_status.substring(1));
                    break;

                case "failed":
                    // failed
                    ViewUtils.setTextOrGone(paymentStatusText, "Payment " + item.order_status.substring(0, 1).toUpperCase() +
                            item.order_status.substring(1));
                    break;
                // Any other status, including an empty string, falls back to the generic "Payment
                // Status".
                default:
                    ViewUtils.setTextOrGone(paymentStatusText, "Payment Status");
                    break;
            }

        } else {
            // default
            ViewUtils.setTextOrGone(paymentStatusText, "Payment Status");
        }
    }

    /**
     * Returns the activity saved in onCreate, for use inside the anonymous listeners.
     */
    private Context getActivityContext() {
        return context;
    }

    /**
     * Returns the record loaded by loadPurchaseHistory, or null if none was loaded.
     */
    private CoinPkgPurchaseHistoryData getPurchaseHistory() {
        return purchaseHistory;
    }
}
