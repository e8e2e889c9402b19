package com.jaltanex.angela.models.sqlite;

/**
 * The ids of the contents the user has bought, kept as one string in the single row of table 2.
 */
public class Purchases {

    /**
     * All the ids sit in one string, whose format is set by the code that writes it.
     */
    private String purchase_content_ids;

    public Purchases() {
    }

    public String getPurchase_content_ids() {
        return purchase_content_ids;
    }

    public void setPurchase_content_ids(String purchase_content_ids) {
        this.purchase_content_ids = purchase_content_ids;
    }
}
