package com.jaltanex.angela.models.coinpackages;

/**
 * Answer of an order check: valid_transaction is 1 once the vendor confirmed the payment.
 */
public class InAppOrderStatus {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        /**
         * Compare this with 1; 0, the int default, reads as not confirmed.
         */
        public int valid_transaction;
    }
}
