/*
 * Wraps the list of reply comments. writeTypedList writes each CommentList with that class's own
 * writeToParcel, and createTypedArrayList rebuilds each one through CommentList.CREATOR.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * The replies under a comment.
 */
public class Replies implements Parcelable {

    public ArrayList<CommentList> list;

    public Replies() {
    }

    public Replies(Parcel in) {
        // A list written as null comes back null, not empty, because writeTypedList marks it with
        // -1.
        list = in.createTypedArrayList(CommentList.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Replies> CREATOR = new Creator<Replies>() {
        @Override
        public Replies createFromParcel(Parcel in) {
            return new Replies(in);
        }

        @Override
        public Replies[] newArray(int size) {
            return new Replies[size];
        }
    };
}
