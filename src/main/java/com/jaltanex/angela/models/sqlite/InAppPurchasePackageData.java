package com.jaltanex.angela.models.sqlite;

/**
 * A Google Play coin purchase the server has not confirmed yet (table 7); sent again until it is.
 */
public class InAppPurchasePackageData {

    /**
     * All fields are text; this class neither checks nor converts them.
     */
    public String package_id;
    public String transaction_price;
    public String currency_code;
    public String vendor_order_id;
    public String app_package_name;
    public String package_sku;
    public String purchase_key;

    public InAppPurchasePackageData() {
    }
}
