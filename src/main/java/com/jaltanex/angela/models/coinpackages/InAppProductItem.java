package com.jaltanex.angela.models.coinpackages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coin package as offered on the purchase screen: package id, price as shown, coins it gives,
 * currency and the store it is bought through.
 */
public class InAppProductItem implements Parcelable {

    /**
     * price is display text and coins is a string too; neither is a number ready for arithmetic.
     */
    public String packageId, price, coins, price_currency_code, type;

    public InAppProductItem() {
    }

    /**
     * Reads the five strings in the order writeToParcel writes them. A change on one side only
     * would swap price, coins and currency between fields.
     */
    public InAppProductItem(Parcel in) {
        packageId = in.readString();
        price = in.readString();
        coins = in.readString();
        price_currency_code = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageId);
        dest.writeString(price);
        dest.writeString(coins);
        dest.writeString(price_currency_code);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InAppProductItem> CREATOR = new Creator<InAppProductItem>() {
        @Override
        public InAppProductItem createFromParcel(Parcel in) {
            return new InAppProductItem(in);
        }

        @Override
        public InAppProductItem[] newArray(int size) {
            return new InAppProductItem[size];
        }
    };
}
