/*
 * Content audio model that is both Parcelable and Serializable. writeToParcel and the Parcel
 * constructor use the same order, cover then url, and must stay in step when a field is added.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * Audio of a content item: cover image and stream url.
 */
public class Audio implements Parcelable, Serializable {

    public String cover, url;

    public Audio() {
    }

    public Audio(Parcel in) {
        cover = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cover);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this CREATOR field to rebuild Audio objects and arrays from a Parcel.
     */
    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };
}
