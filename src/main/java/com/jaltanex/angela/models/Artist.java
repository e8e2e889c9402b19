/*
 * Parcelable model holding an artist's id and names. The Parcel constructor must read fields in
 * the order writeToParcel writes them, _id, first_name, last_name, so a new field goes at the same
 * place in both.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The artist an app configuration or a bucket list belongs to.
 */
public class Artist implements Parcelable {

    public String _id, first_name, last_name;

    public Artist() {
    }

    public Artist(Parcel in) {
        _id = in.readString();
        first_name = in.readString();
        last_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(first_name);
        dest.writeString(last_name);
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
