package com.jaltanex.angela.models.ContentPurchase;

/**
 * Answer of a content purchase: the purchase made and the coins left after it.
 */
public class PurchaseResponse {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public Purchase purchase;
    }

    public static class Purchase {
        /**
         * Coin counts arrive as strings, not numbers.
         */
        public String _id, coins, available_coins;
    }
}
