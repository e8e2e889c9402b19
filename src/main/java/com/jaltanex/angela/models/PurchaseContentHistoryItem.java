package com.jaltanex.angela.models;

/**
 * One spending: the coins before and after it, and what was bought (a content, a gift, or the
 * stickers when entity names them).
 */
public class PurchaseContentHistoryItem {

    /**
     * coins and both balances are strings as sent; entity tells whether content, gift or the
     * stickers apply.
     */
    public String _id, entity, coins, coins_before_purchase, coins_after_purchase, updated_at;
    public ArtistReward artist;
    public BucketInnerContent content;
    public Gift gift;

    public static class Gift {
        public String _id, name;
        public Photo photo;
    }
}
