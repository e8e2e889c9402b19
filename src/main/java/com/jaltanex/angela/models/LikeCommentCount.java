/*
 * Carries three server counters as strings and moves them between Android components through a
 * Parcel; it is also Serializable, so the same object can go through Java serialization. The
 * Parcel constructor and writeToParcel must keep one field order, because a Parcel stores values
 * without names.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * Counters of a content item or bucket: likes, comments and child items (album size).
 */
public class LikeCommentCount implements Parcelable, Serializable {

    public String likes, comments, childrens;

    public LikeCommentCount() {
    }

    /**
     * Reads likes, then comments, then childrens, matching writeToParcel; a new field has to go at
     * the same position in both.
     */
    public LikeCommentCount(Parcel in) {
        likes = in.readString();
        comments = in.readString();
        childrens = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(likes);
        dest.writeString(comments);
        dest.writeString(childrens);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LikeCommentCount> CREATOR = new Creator<LikeCommentCount>() {
        @Override
        public LikeCommentCount createFromParcel(Parcel in) {
            return new LikeCommentCount(in);
        }

        @Override
        public LikeCommentCount[] newArray(int size) {
            return new LikeCommentCount[size];
        }
    };
}
