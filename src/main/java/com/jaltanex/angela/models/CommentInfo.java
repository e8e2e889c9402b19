/*
 * Parcels one comment record, made of ids, an entity reference, author name, text, status and
 * timestamps, along with a list of CommentList entries and pagination data. Nine strings are
 * written first, then the list, then the pagination object. The reading constructor consumes them
 * in that same sequence.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommentInfo implements Parcelable {

    public String _id, entity, entity_id, customer_id, customer_name,
            comment, status, created_at, updated_at;

    public ArrayList<CommentList> list;
    public PaginationData paginate_data;

    public CommentInfo(Parcel in) {
        _id = in.readString();
        entity = in.readString();
        entity_id = in.readString();
        customer_id = in.readString();
        customer_name = in.readString();
        comment = in.readString();
        status = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        // The list and pagination follow the nine strings, and reading them any earlier would
        // shift every value. A null list is read back as null, not as an empty list.
        list = in.createTypedArrayList(CommentList.CREATOR);
        paginate_data = in.readParcelable(PaginationData.class.getClassLoader());
    }

    public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
        @Override
        public CommentInfo createFromParcel(Parcel in) {
            return new CommentInfo(in);
        }

        @Override
        public CommentInfo[] newArray(int size) {
            return new CommentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the contract with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(entity);
        dest.writeString(entity_id);
        dest.writeString(customer_id);
        dest.writeString(customer_name);
        dest.writeString(comment);
        dest.writeString(status);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeTypedList(list);
        dest.writeParcelable(paginate_data, flags);
    }
}
