package com.jaltanex.angela.models.sqlite;

/**
 * The sticker purchase as the server states it ("true" once the sticker pack is bought), table 14.
 */
public class Stickers {

    private String stickers_purchase_id;

    public Stickers() {
    }

    /**
     * Takes the server's value as it comes, without checking it.
     */
    public Stickers(String stickers_purchase_id) {
        this.stickers_purchase_id = stickers_purchase_id;
    }

    public String getStickers_purchase_id() {
        return stickers_purchase_id;
    }
}
