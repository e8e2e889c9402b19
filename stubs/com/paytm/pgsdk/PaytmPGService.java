package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stands in for the Paytm payment SDK's service, which cannot be had here. It takes no money:
 * every transaction answers TXN_FAILURE unless a test's own call to setAnswerPaidForTest(true)
 * made it answer TXN_SUCCESS. The answer arrives on the main looper, as the SDK's does when its
 * payment page closes.
 */
public class PaytmPGService {
    static PaytmPGService service;
    static boolean answerPaid;
    static int txnCount;
    public PaytmOrder order;

    public static synchronized PaytmPGService getProductionService() {
        if (service == null) {
            service = new PaytmPGService();
        }
        return service;
    }

    /** Test hook: makes the payment page answer paid (true) or not paid (false). */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public synchronized void initialize(PaytmOrder order) {
        this.order = order;
    }

    /**
     * The SDK opens its payment page in a new screen; this stub opens none and ignores hideHeader
     * and sendAllChecksumResponseParamsToPG.
     */
    public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
                                                     boolean sendAllChecksumResponseParamsToPG,
                                                     final PaytmPaymentTransactionCallback callback) {
        HashMap<String, String> params = order.getRequestParamMap();
        final Bundle response = new Bundle();
        response.putString("MID", params.get("MID"));
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        if (answerPaid) {
            response.putString("STATUS", "TXN_SUCCESS");
            response.putString("RESPCODE", "01");
            response.putString("RESPMSG", "Txn Success");
            response.putString("TXNID", "STANDIN" + (++txnCount));
        } else {
            response.putString("STATUS", "TXN_FAILURE");
            response.putString("RESPCODE", "227");
            response.putString("RESPMSG", "Payment not completed");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
