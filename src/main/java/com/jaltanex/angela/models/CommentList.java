/*
 * Parcels a single comment entry: eleven strings of ids, text, author and timestamps, then a
 * UserData, the date_diff_for_human string, nested Replies and RepliesCount objects, and a type
 * string. writeToParcel and the Parcel constructor handle these sixteen values in one fixed order,
 * so adding or moving a field requires editing both.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentList implements Parcelable {

    public String _id, entity, entity_id, customer_id, customer_name,
            comment, commented_by, replied_by, status, created_at, updated_at;
    public UserData user;
    public String date_diff_for_human;
    public Replies replies;
    public RepliesCount stats;
    public String type;

    /**
     * All fields start null.
     */
    public CommentList() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(entity);
        dest.writeString(entity_id);
        dest.writeString(customer_id);
        dest.writeString(customer_name);
        dest.writeString(comment);
        dest.writeString(commented_by);
        dest.writeString(replied_by);
        dest.writeString(status);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        // Nested objects are written with their class names, so reading them needs each class's
        // loader; nulls round-trip as null.
        dest.writeParcelable(user, flags);
        dest.writeString(date_diff_for_human);
        dest.writeParcelable(replies, flags);
        dest.writeParcelable(stats, flags);
        dest.writeString(type);
    }

    public CommentList(Parcel in) {
        _id = in.readString();
        entity = in.readString();
        entity_id = in.readString();
        customer_id = in.readString();
        customer_name = in.readString();
        comment = in.readString();
        commented_by = in.readString();
        replied_by = in.readString();
        status = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        user = in.readParcelable(UserData.class.getClassLoader());
        date_diff_for_human = in.readString();
        replies = in.readParcelable(Replies.class.getClassLoader());
        stats = in.readParcelable(RepliesCount.class.getClassLoader());
        // type is the last value in the stream in both directions.
        type = in.readString();
    }

    public static final Creator<CommentList> CREATOR = new Creator<CommentList>() {
        @Override
        public CommentList createFromParcel(Parcel in) {
            return new CommentList(in);
        }

        @Override
        public CommentList[] newArray(int size) {
            return new CommentList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
