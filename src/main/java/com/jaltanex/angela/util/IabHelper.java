/*
 * Drives one purchase at a time against Play's billing service. startSetup binds to the service,
 * and setupDone turns true once Play reports billing support; launchPurchaseFlow needs that flag,
 * asks Play for a buy intent, and remembers the request code and listener. handleActivityResult
 * matches the activity result against those two, turns it into an IabResult and a parsed Purchase,
 * and clears the listener. consumeAsync then uses the bound service off the calling thread, and
 * dispose unbinds and clears every field.
 */
package com.jaltanex.angela.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (API 3): binds to it, starts the purchase of a
 * SKU, reads the answer of Play's purchase screen and consumes a purchase so it can be bought
 * again.
 */
public class IabHelper {
    public static final String TAG = "IabHelper";

    // Play's billing response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // the helper's own error codes
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * Like -1001 above, the helper's codes are negative, which keeps them apart from Play's codes
     * 0 to 8 in getResponseDesc's single switch.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * Every call to Play in this class passes this type.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    public Context context;
    public IInAppBillingService service;
    public ServiceConnection serviceConnection;
    /**
     * True only between a successful billing check in onServiceConnected and a disconnect or
     * dispose; launchPurchaseFlow refuses to start without it.
     */
    public boolean setupDone;
    /**
     * requestCode and purchaseListener describe the one purchase in flight; a second launch
     * replaces both.
     */
    public int requestCode;
    public OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Binds to Play's billing service; the listener hears whether in-app billing can be used.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The callbacks run after bindService has returned, so the listener hears the outcome of
        // the billing check later, from onServiceConnected.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                try {
                    // Any code other than 0 leaves setupDone false and reaches the listener
                    // unchanged; for example, 3 becomes an IabResult with code 3.
                    int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                    setupDone = response == BILLING_RESPONSE_RESULT_OK;
                    listener.onIabSetupFinished(new IabResult(response, setupDone ? "Setup successful." : "Error checking for billing v3 support."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect the helper counts as not set up, so purchase launches fail at
                // once until the service connects again.
                service = null;
                setupDone = false;
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When bindService returns false, the listener is told right away with BILLING_UNAVAILABLE
        // and no connection callback follows.
        if (!context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        if (serviceConnection != null && service != null) {
            context.unbindService(serviceConnection);
        }
        // These resets return the helper to its state before startSetup; with purchaseListener
        // null, a late activity result is refused by handleActivityResult.
        setupDone = false;
        service = null;
        serviceConnection = null;
        purchaseListener = null;
    }

    /**
     * Opens Play's purchase screen for the SKU; its answer comes back through the activity's
     * onActivityResult, which must pass it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload) {
        // Without a finished setup, service may be null, so the call is answered at once with no
        // Purchase.
        if (!setupDone) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "In-app billing is not set up."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, developerPayload);
            // A bundle without RESPONSE_CODE counts as OK here; see getResponseCode.
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before the screen opens, because its answer can arrive only through
            // handleActivityResult.
            this.requestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Reads the answer of Play's purchase screen. Returns false when the result is not the one of
     * the purchase this helper started.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A foreign request code, or no purchase waiting, means the result belongs elsewhere;
        // returning false lets the activity handle it itself.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before any callback, so a repeated result for the same request is refused and
        // each purchase is reported here once.
        purchaseListener = null;

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);

        // Only RESULT_OK together with response 0 counts as a purchase. For example, RESULT_OK
        // with response 7 reports "Problem purchasing item." with code 7, while RESULT_CANCELED
        // reports -1005 whatever Play's code was.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            Purchase purchase = null;
            try {
                // Missing json and unparsable json end the same way: a null purchase and
                // IABHELPER_BAD_RESPONSE.
                purchase = purchaseData != null ? new Purchase(ITEM_TYPE_INAPP, purchaseData) : null;
            } catch (JSONException e) {
                Log.e(TAG, "Failed to parse purchase data.", e);
            }
            if (purchase == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned no valid purchase data"), null);
            } else {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Consumes the purchase on a background thread, so the same coin package can be bought again.
     */
    public void consumeAsync(final Purchase purchase) {
        // Read once into a local, so the thread keeps the service it started with even if dispose
        // clears the field; with no service, nothing is consumed and nothing is reported.
        final IInAppBillingService billingService = service;
        if (billingService == null) {
            return;
        }
        // Failures are only logged; the caller gets no callback and cannot tell whether the
        // purchase was consumed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int response = billingService.consumePurchase(3, context.getPackageName(), purchase.getToken());
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        Log.w(TAG, "Error consuming " + purchase + ": " + getResponseDesc(response));
                    }
                } catch (RemoteException e) {
                    Log.w(TAG, "Remote exception while consuming " + purchase, e);
                }
            }
        }, "iabConsume").start();
    }

    /**
     * Turns Play's code into an int: a missing bundle gives -1002, a missing code 0, an Integer or
     * Long its value (a Long 7 gives 7) and any other type -1002.
     */
    public static int getResponseCode(Bundle bundle) {
        if (bundle == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        Object code = bundle.get(RESPONSE_CODE);
        if (code == null) {
            // Play leaves the code out of some successful answers
            return BILLING_RESPONSE_RESULT_OK;
        } else if (code instanceof Integer) {
            return (Integer) code;
        } else if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * For logs; any code not listed, such as 2, comes back as "2:Unknown".
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK:
                return "OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED:
                return "User Canceled";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                return "Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                return "Item unavailable";
            case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                return "Developer Error";
            case BILLING_RESPONSE_RESULT_ERROR:
                return "Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                return "Item Already Owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                return "Does not own item";
            case IABHELPER_REMOTE_EXCEPTION:
                return "Remote exception";
            case IABHELPER_BAD_RESPONSE:
                return "Bad response received";
            case IABHELPER_SEND_INTENT_FAILED:
                return "Send intent failed";
            case IABHELPER_USER_CANCELLED:
                return "User cancelled";
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE:
                return "Unknown purchase response";
            default:
                return code + ":Unknown";
        }
    }
}
