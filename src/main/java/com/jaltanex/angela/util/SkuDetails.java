package com.jaltanex.angela.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as Google Play lists them; the inventory keys them by SKU.
 */
public class SkuDetails {
    public String sku;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // A missing productId gives an empty string, and malformed json throws JSONException.
        sku = new JSONObject(jsonSkuDetails).optString("productId");
    }

    public String getSku() {
        return sku;
    }
}
