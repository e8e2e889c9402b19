/*
 * Holds one passbook entry as private text fields that are only read through getters; the class
 * has no setters, so its values can change only by writing the fields directly. Every value is a
 * string, coin counts included, so a caller that does arithmetic must parse the text itself.
 */
package com.jaltanex.angela.models.sqlite;

/**
 * One passbook entry, flattened: the transaction, the artist it was made on (artist_info_*) and
 * what was bought or rewarded (meta_info_*).
 */
public class LedgerInnerObjectData {

    private String _id;
    private String entity_type;
    private String status;
    /**
     * Coins moved by this transaction, as text; coins_before_txn and coins_after_txn hold the
     * other two coin figures of the entry, unrelated to this value by any code here.
     */
    private String coins;
    private String coins_before_txn;
    private String coins_after_txn;
    /**
     * Kept exactly as the string it arrived in; no date parsing happens in this class.
     */
    private String created_at;
    private String artist_info_first_name;
    private String artist_info_last_name;
    private String meta_info_name;
    private String meta_info_type;
    private String meta_info_caption;
    private String meta_info_description;
    private String meta_info_thumb;
    /**
     * Price and currency code are two separate strings, so a screen that shows a price has to join
     * them itself.
     */
    private String meta_info_transaction_price;
    private String meta_info_currency_code;

    public LedgerInnerObjectData() {
    }

    public String get_id() {
        return _id;
    }

    public String getEntity_type() {
        return entity_type;
    }

    public String getStatus() {
        return status;
    }

    public String getCoins() {
        return coins;
    }

    public String getCoins_before_txn() {
        return coins_before_txn;
    }

    public String getCoins_after_txn() {
        return coins_after_txn;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getArtist_info_first_name() {
        return artist_info_first_name;
    }

    public String getArtist_info_last_name() {
        return artist_info_last_name;
    }

    public String getMeta_info_name() {
        return meta_info_name;
    }

    public String getMeta_info_type() {
        return meta_info_type;
    }

    public String getMeta_info_caption() {
        return meta_info_caption;
    }

    public String getMeta_info_description() {
        return meta_info_description;
    }

    public String getMeta_info_thumb() {
        return meta_info_thumb;
    }

    public String getMeta_info_transaction_price() {
        return meta_info_transaction_price;
    }

    public String getMeta_info_currency_code() {
        return meta_info_currency_code;
    }
}
