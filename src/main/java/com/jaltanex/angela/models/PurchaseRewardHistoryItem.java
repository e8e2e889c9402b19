package com.jaltanex.angela.models;

/**
 * One reward: its title and the coins it gave.
 */
public class PurchaseRewardHistoryItem {

    /**
     * coins is a string as sent; parse it before summing or comparing.
     */
    public String _id, reward_title, coins, updated_at;
    public ArtistReward artist;
}
