package com.jaltanex.angela.models.gifts;

import com.jaltanex.angela.models.sqlite.GoLiveGiftsItem;

import java.util.ArrayList;

/**
 * Answer of the gift list and of a gift sent.
 */
public class GiftsAllPackages {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        /**
         * The gift list and the answer to a sent gift share this shape.
         */
        public ArrayList<GoLiveGiftsItem> list;
    }
}
