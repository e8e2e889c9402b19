package com.jaltanex.angela.models.sqlite;

/**
 * A gift or sticker that can be sent during a live stream, with its thumbnail and cost in coins.
 */
public class GoLiveGiftsItem {

    public String _id;
    public String name;
    public String thumb;
    /**
     * The cost is a string; parse it before comparing it with the coin balance.
     */
    public String coins;

    public GoLiveGiftsItem() {
    }
}
