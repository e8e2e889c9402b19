package com.jaltanex.angela.models.coinpackages;

import com.jaltanex.angela.models.sqlite.InAppPackages;

/**
 * Answer of the coin package lists: the packages on sale.
 */
public class CoinsAllPackages {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        /**
         * This is an array, unlike the ArrayList lists of the other answers.
         */
        public InAppPackages[] list;
    }
}
