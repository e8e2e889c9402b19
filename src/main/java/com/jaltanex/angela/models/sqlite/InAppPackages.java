package com.jaltanex.angela.models.sqlite;

/**
 * A coin package on sale through Google Play: the coins it gives and its price as shown.
 */
public class InAppPackages {

    /**
     * All fields are text, the coin count and the price included; nothing here converts them.
     */
    public String _id;
    public String package_sku;
    public String coins;
    public String price;

    public InAppPackages() {
    }
}
