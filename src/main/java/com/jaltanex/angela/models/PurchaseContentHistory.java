package com.jaltanex.angela.models;

import java.util.ArrayList;

/**
 * Answer of the spendings endpoint: one page of contents, gifts and stickers bought with coins.
 */
public class PurchaseContentHistory {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public ArrayList<PurchaseContentHistoryItem> list;
        /**
         * Paging of this list; rewards, coin purchases and the passbook use the same type.
         */
        public PaginateData paginate_data;
    }
}
