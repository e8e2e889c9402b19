package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Google Play's in-app billing service (its IInAppBillingService interface, API 3),
 * which cannot be had here. It takes no money: Play's purchase screen answers "not paid"
 * (RESPONSE_CODE 1, user canceled) unless a test's own call to Stub.setAnswerPaidForTest(true)
 * made it answer with a purchase. Only the members IabHelper calls are here.
 */
public interface IInAppBillingService {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    class Stub implements IInAppBillingService {

        static boolean answerPaid;
        static Intent lastAnswer;
        static int orderCount;
        /** purchase token to SKU of the purchases owned and not consumed yet */
        static final Map<String, String> owned = new HashMap<>();

        /** Play's binder is not there: every caller gets the local stand-in. */
        public static IInAppBillingService asInterface(IBinder binder) {
            return new Stub();
        }

        /** Test hook: makes the purchase screen answer paid (true) or not paid (false). */
        public static void setAnswerPaidForTest(boolean paid) {
            answerPaid = paid;
        }

        /**
         * What the purchase screen of the last buy intent returns to the app (RESULT_OK with this
         * data); this stand-in has no screen, so a test hands it to the activity.
         */
        public static Intent lastScreenAnswer() {
            return lastAnswer;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            Bundle bundle = new Bundle();
            synchronized (owned) {
                if (owned.containsValue(sku)) {
                    bundle.putInt("RESPONSE_CODE", 7);
                    return bundle;
                }
                orderCount++;
                Intent answer = new Intent("com.android.vending.billing.PURCHASE");
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (answerPaid) {
                    String token = "standin-token-" + orderCount;
                    try {
                        answer.putExtra("INAPP_PURCHASE_DATA", new JSONObject()
                                .put("orderId", "GPA.0000-0000-0000-" + orderCount)
                                .put("packageName", packageName)
                                .put("productId", sku)
                                .put("purchaseTime", System.currentTimeMillis())
                                .put("purchaseState", 0)
                                .put("developerPayload", developerPayload)
                                .put("purchaseToken", token).toString());
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    answer.putExtra("RESPONSE_CODE", 0);
                    owned.put(token, sku);
                } else {
                    answer.putExtra("RESPONSE_CODE", 1);
                }
                lastAnswer = answer;
                bundle.putInt("RESPONSE_CODE", 0);
                bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(),
                        orderCount, answer, PendingIntent.FLAG_IMMUTABLE));
            }
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (owned) {
                return owned.remove(purchaseToken) != null ? 0 : 8;
            }
        }
    }
}
