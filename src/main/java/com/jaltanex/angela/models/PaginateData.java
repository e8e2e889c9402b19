/*
 * Holds two paging numbers and copies them into and out of a Parcel so a list's paging state can
 * pass between Android components. The Parcel constructor reads total, then last_page, exactly as
 * writeToParcel writes them; because both are ints, swapping either order would silently exchange
 * the two values.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Paging of a content list: total items and the number of the last page.
 */
public class PaginateData implements Parcelable {

    /**
     * Both stay 0 after the no-arg constructor until they are assigned.
     */
    public int total, last_page;

    public PaginateData() {
    }

    public PaginateData(Parcel in) {
        total = in.readInt();
        last_page = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(last_page);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaginateData> CREATOR = new Creator<PaginateData>() {
        @Override
        public PaginateData createFromParcel(Parcel in) {
            return new PaginateData(in);
        }

        @Override
        public PaginateData[] newArray(int size) {
            return new PaginateData[size];
        }
    };
}
