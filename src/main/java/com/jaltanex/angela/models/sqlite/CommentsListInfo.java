/*
 * Holds one comment and its author as eight strings plus an int reply count, and copies them
 * through a Parcel. writeToParcel and the Parcel constructor keep the same order, with the int
 * last. Because an int is read differently from a string, moving it would corrupt the fields that
 * follow.
 */
package com.jaltanex.angela.models.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comment as listed under a content: the text (or a sticker/image url, after type) and its author.
 */
public class CommentsListInfo implements Parcelable {

    public String _id;
    public String comment;
    public String type;
    public String commented_by;
    public String first_name;
    public String last_name;
    public String picture;
    public String date_diff_for_human;
    /**
     * Held as an int here, not as a string, so callers can use it as a number without parsing.
     */
    public int replies;

    /**
     * Leaves the strings null and replies at 0 until they are assigned.
     */
    public CommentsListInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public CommentsListInfo(Parcel in) {
        _id = in.readString();
        comment = in.readString();
        type = in.readString();
        commented_by = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        picture = in.readString();
        date_diff_for_human = in.readString();
        // Read last with readInt to match the writeInt at the end of writeToParcel.
        replies = in.readInt();
    }

    /**
     * Android uses this to rebuild comments from a Parcel; newArray gives an array of nulls to be
     * filled.
     */
    public static final Creator<CommentsListInfo> CREATOR = new Creator<CommentsListInfo>() {
        @Override
        public CommentsListInfo createFromParcel(Parcel parcel) {
            return new CommentsListInfo(parcel);
        }

        @Override
        public CommentsListInfo[] newArray(int size) {
            return new CommentsListInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(_id);
        parcel.writeString(comment);
        parcel.writeString(type);
        parcel.writeString(commented_by);
        parcel.writeString(first_name);
        parcel.writeString(last_name);
        parcel.writeString(picture);
        parcel.writeString(date_diff_for_human);
        // Must stay the last write, paired with the readInt at the end of the constructor.
        parcel.writeInt(replies);
    }
}
