/*
 * Parses Play's purchase json into public fields, reading each key with optString, so a missing
 * key gives a default instead of an exception; only malformed json makes the constructor throw
 * JSONException.
 */
package com.jaltanex.angela.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as Google Play reports it (the INAPP_PURCHASE_DATA json of a purchase).
 */
public class Purchase {
    public String itemType;
    public String orderId;
    public String packageName;
    public String sku;
    public String token;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        orderId = json.optString("orderId");
        packageName = json.optString("packageName");
        sku = json.optString("productId");
        // Read from "token", and from "purchaseToken" when "token" is absent; consumeAsync sends
        // this value to Play to consume the purchase.
        token = json.optString("token", json.optString("purchaseToken"));
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "): " + orderId + " " + sku;
    }
}
