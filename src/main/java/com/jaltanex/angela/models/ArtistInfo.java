package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The artist a bucket list belongs to.
 */
public class ArtistInfo implements Parcelable {

    public String _id, first_name, last_name;

    public ArtistInfo() {
    }

    public ArtistInfo(Parcel in) {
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
        return 0;
    }

    public static final Creator<ArtistInfo> CREATOR = new Creator<ArtistInfo>() {
        @Override
        public ArtistInfo createFromParcel(Parcel in) {
            return new ArtistInfo(in);
        }

        @Override
        public ArtistInfo[] newArray(int size) {
            return new ArtistInfo[size];
        }
    };
}
