package com.jaltanex.angela.models.coinpackages;

import com.jaltanex.angela.models.PaginateData;

import java.util.ArrayList;

/**
 * Answer of the coins endpoint (balance and live channel names) and of the purchases endpoint
 * (one page of coin packages bought).
 */
public class Coins {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        /**
         * Only the coins endpoint fills the balance and channel names; only the purchases endpoint
         * fills list and paginate_data.
         */
        public String coins, xp, comment_channel_name, gift_channel_name;
        public ArrayList<CoinsPackItem> list;
        public PaginateData paginate_data;
    }
}
