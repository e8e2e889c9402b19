/*
 * Parcels a comment response holding a raw data string, a single CommentInfo, a list of
 * CommentList entries and pagination data. The constructor and writeToParcel walk these four
 * values in the same order, which is the only layout the Parcel records.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommentData implements Parcelable {

    public String data;
    public CommentInfo comment;

    public ArrayList<CommentList> list;
    public PaginationData paginate_data;

    public CommentData(Parcel in) {
        data = in.readString();
        comment = in.readParcelable(CommentInfo.class.getClassLoader());
        // Each entry is rebuilt through CommentList.CREATOR; the nested comment and paginate_data
        // come back null if they were written as null.
        list = in.createTypedArrayList(CommentList.CREATOR);
        paginate_data = in.readParcelable(PaginationData.class.getClassLoader());
    }

    public static final Creator<CommentData> CREATOR = new Creator<CommentData>() {
        @Override
        public CommentData createFromParcel(Parcel in) {
            return new CommentData(in);
        }

        @Override
        public CommentData[] newArray(int size) {
            return new CommentData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
        dest.writeParcelable(comment, flags);
        dest.writeTypedList(list);
        dest.writeParcelable(paginate_data, flags);
    }
}
