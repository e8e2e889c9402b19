/*
 * Parcels a small artist summary of names, id and a cover Photo so it can be passed between
 * Android components; the constructor reads the four values in the same order writeToParcel writes
 * them.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ArtistReward implements Parcelable {

    public String first_name, last_name, _id;
    public Photo cover;

    public ArtistReward(Parcel in) {
        first_name = in.readString();
        last_name = in.readString();
        _id = in.readString();
        // The cover is written as a nested Parcelable, so reading it needs Photo's class loader; a
        // null cover round-trips as null.
        cover = in.readParcelable(Photo.class.getClassLoader());
    }

    public static final Creator<ArtistReward> CREATOR = new Creator<ArtistReward>() {
        @Override
        public ArtistReward createFromParcel(Parcel in) {
            return new ArtistReward(in);
        }

        @Override
        public ArtistReward[] newArray(int size) {
            return new ArtistReward[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(_id);
        dest.writeParcelable(cover, flags);
    }
}
