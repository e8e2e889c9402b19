package com.paytm.pgsdk;

import android.os.Bundle;

/**
 * Stands in for the Paytm payment SDK's transaction callback (not to be had here): the answer of
 * the payment page, with STATUS, ORDERID, TXNID, TXNAMOUNT, RESPCODE and RESPMSG.
 */
public interface PaytmPaymentTransactionCallback {
    /**
     * The SDK's callback also has methods for a missing network, page errors and a cancelled
     * payment; this stub declares and calls only this one.
     */
    void onTransactionResponse(Bundle inResponse);
}
