package com.jaltanex.angela.models;

import java.util.ArrayList;

/**
 * Answer of the rewards endpoint: one page of coins rewarded.
 */
public class PurchaseRewardHistory {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public ArrayList<PurchaseRewardHistoryItem> list;
        /**
         * Paging of the rewards list, the same type the spendings use.
         */
        public PaginateData paginate_data;
    }
}
