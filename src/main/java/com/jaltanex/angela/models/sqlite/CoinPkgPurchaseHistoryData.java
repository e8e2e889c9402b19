/*
 * Holds one coin package purchase as fifteen strings and copies them through a Parcel.
 * writeToParcel and the Parcel constructor use the same field order, from _id to artist_photo.
 * Because every field is a String, a misordered read would not fail; it would quietly put one
 * value, such as a price, into another field, such as the vendor. Any new field must be written
 * and read at matching positions.
 */
package com.jaltanex.angela.models.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One coin package purchase of the purchase history (table 9).
 */
public class CoinPkgPurchaseHistoryData implements Parcelable {

    public String _id;
    public String name;
    public String updated_at;
    /**
     * Prices, coin counts and balances are all strings, so this class does no number parsing or
     * checking on them.
     */
    public String transaction_price;
    public String package_coins;
    public String order_status;
    public String xp;
    public String vendor;
    public String vendor_order_id;
    public String currency_code;
    /**
     * Together with current_wallet_balance, this holds the wallet before and after the purchase as
     * given.
     */
    public String previous_wallet_balance;
    public String current_wallet_balance;
    public String artist_first_name;
    public String artist_last_name;
    public String artist_photo;

    /**
     * Leaves every field null until it is assigned.
     */
    public CoinPkgPurchaseHistoryData() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public CoinPkgPurchaseHistoryData(Parcel in) {
        _id = in.readString();
        name = in.readString();
        updated_at = in.readString();
        transaction_price = in.readString();
        package_coins = in.readString();
        order_status = in.readString();
        xp = in.readString();
        vendor = in.readString();
        vendor_order_id = in.readString();
        currency_code = in.readString();
        previous_wallet_balance = in.readString();
        current_wallet_balance = in.readString();
        artist_first_name = in.readString();
        artist_last_name = in.readString();
        artist_photo = in.readString();
    }

    /**
     * Android uses this to rebuild purchases from a Parcel, singly or as a typed list; newArray
     * returns an array of nulls.
     */
    public static final Creator<CoinPkgPurchaseHistoryData> CREATOR = new Creator<CoinPkgPurchaseHistoryData>() {
        @Override
        public CoinPkgPurchaseHistoryData createFromParcel(Parcel parcel) {
            return new CoinPkgPurchaseHistoryData(parcel);
        }

        @Override
        public CoinPkgPurchaseHistoryData[] newArray(int size) {
            return new CoinPkgPurchaseHistoryData[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are held.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each writeString is paired with the readString at the same position in the constructor;
        // null values are carried through as null.
        parcel.writeString(_id);
        parcel.writeString(name);
        parcel.writeString(updated_at);
        parcel.writeString(transaction_price);
        parcel.writeString(package_coins);
        parcel.writeString(order_status);
        parcel.writeString(xp);
        parcel.writeString(vendor);
        parcel.writeString(vendor_order_id);
        parcel.writeString(currency_code);
        parcel.writeString(previous_wallet_balance);
        parcel.writeString(current_wallet_balance);
        parcel.writeString(artist_first_name);
        parcel.writeString(artist_last_name);
        parcel.writeString(artist_photo);
    }
}
