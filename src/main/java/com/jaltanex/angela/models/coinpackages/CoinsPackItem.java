package com.jaltanex.angela.models.coinpackages;

import com.jaltanex.angela.models.ArtistReward;

/**
 * One coin package bought: price paid, coins given, the order at the vendor and the balance
 * before and after.
 */
public class CoinsPackItem {

    /**
     * Prices, coins and balances are strings as sent; parse them before doing arithmetic or
     * comparing.
     */
    public String _id, name, updated_at, transaction_price, package_coins, order_status, xp,
            vendor, vendor_order_id, currency_code, coins_before_purchase, coins_after_purchase;
    public ArtistReward artist;
}
