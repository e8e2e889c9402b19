package com.jaltanex.angela.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU details and purchase details.
 */
public class Inventory {
    /**
     * Both maps are keyed by SKU, so adding a second entry with the same SKU replaces the first.
     */
    public Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    public Map<String, Purchase> purchaseMap = new HashMap<>();

    /**
     * Returns the SKUs of all purchases of the given item type.
     */
    public List<String> getPurchasedSkus(String itemType) {
        List<String> result = new ArrayList<>();
        // Order of the result follows HashMap iteration, so callers must not rely on it;
        // getItemType() must not be null.
        for (Purchase p : purchaseMap.values()) {
            if (p.getItemType().equals(itemType)) {
                result.add(p.getSku());
            }
        }
        return result;
    }

    /**
     * Returns purchase information for a given product, or null if there is no purchase.
     *
     * @param sku The product ID for which you're inquiring.
     */
    public Purchase getPurchase(String sku) {
        // A missing SKU returns null, so callers should check hasPurchase first or handle null.
        return purchaseMap.get(sku);
    }

    /**
     * Returns whether there is purchase information for a given product.
     *
     * @param sku The product ID for which you're inquiring.
     */
    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getSku(), d);
    }

    public void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
