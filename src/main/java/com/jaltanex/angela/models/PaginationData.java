/*
 * Holds a comment list's paging numbers and copies them through a Parcel, total first and
 * last_page second, in both writeToParcel and the Parcel constructor. Both fields are ints, so a
 * mismatched order would not fail; it would just exchange the two values, for example total 40
 * with last_page 4.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Paging of a comment list: total items and the number of the last page.
 */
public class PaginationData implements Parcelable {

    public int total, last_page;

    public PaginationData() {
    }

    public PaginationData(Parcel in) {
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

    public static final Creator<PaginationData> CREATOR = new Creator<PaginationData>() {
        @Override
        public PaginationData createFromParcel(Parcel in) {
            return new PaginationData(in);
        }

        @Override
        public PaginationData[] newArray(int size) {
            return new PaginationData[size];
        }
    };
}
