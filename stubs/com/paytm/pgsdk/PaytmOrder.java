package com.paytm.pgsdk;

import java.util.HashMap;

/**
 * Stands in for the Paytm payment SDK's order (not to be had here): the request parameters of
 * one payment.
 */
public class PaytmOrder {
    private final HashMap<String, String> params;

    public PaytmOrder(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, String> getRequestParamMap() {
        return params;
    }
}
