/*
 * Holds two image urls and writes them to a Parcel, thumb before cover; the Parcel constructor
 * reads them back in that order. It is also Serializable. writeString and readString carry null,
 * so a missing thumb or cover comes back as null.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * Image urls of a content item: a small thumb and a full-size cover.
 */
public class Photo implements Parcelable, Serializable {

    public String thumb, cover;

    public Photo() {
    }

    public Photo(Parcel in) {
        thumb = in.readString();
        cover = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumb);
        dest.writeString(cover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
