/*
 * Holds a comment's reply count as a String and copies that one value through a Parcel. Nothing
 * here checks that the value is numeric.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Counters of a comment: number of replies.
 */
public class RepliesCount implements Parcelable {

    public String replies;

    public RepliesCount() {
    }

    public RepliesCount(Parcel in) {
        replies = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(replies);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RepliesCount> CREATOR = new Creator<RepliesCount>() {
        @Override
        public RepliesCount createFromParcel(Parcel in) {
            return new RepliesCount(in);
        }

        @Override
        public RepliesCount[] newArray(int size) {
            return new RepliesCount[size];
        }
    };
}
