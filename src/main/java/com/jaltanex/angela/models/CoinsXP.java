/*
 * Parcels two nullable Long counters, coins and xp, and keeps null distinct from zero by writing a
 * presence byte before each value.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CoinsXP implements Parcelable {

    public Long coins, xp;

    public CoinsXP(Parcel in) {
        if (in.readByte() == 0) {
            coins = null;
        } else {
            coins = in.readLong();
        }
        if (in.readByte() == 0) {
            xp = null;
        } else {
            xp = in.readLong();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null value writes only byte 0; otherwise byte 1 is followed by the long. Example:
        // coins null and xp 5 give the stream 0, 1, 5, and reading it yields coins null and xp 5.
        if (coins == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(coins);
        }
        if (xp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(xp);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CoinsXP> CREATOR = new Creator<CoinsXP>() {
        @Override
        public CoinsXP createFromParcel(Parcel in) {
            return new CoinsXP(in);
        }

        @Override
        public CoinsXP[] newArray(int size) {
            return new CoinsXP[size];
        }
    };
}
