package com.jaltanex.angela.models;

import java.util.ArrayList;

/**
 * Body of a login or profile: token for later calls, the customer, the customer's coins and xp,
 * and the ids the customer has liked or bought; of the artist config call: the artist config.
 */
public class ResponseData {

    /**
     * Login and profile fill token through coinsxp; the artist config call fills artistconfig.
     */
    public String token;
    public UserData customer;
    public MetaIds metaids;
    public CoinsXP coinsxp;
    public ArtistConfig artistconfig;

    /**
     * Ids of the contents a customer liked and bought, and whether the stickers are bought
     * ("true"/"false").
     */
    public static class MetaIds {
        public ArrayList<String> like_content_ids;
        public ArrayList<String> purchase_content_ids;
        /**
         * This is a string, not a boolean; compare it with "true" instead of reading it as a flag.
         */
        public String purchase_stickers;
    }
}
