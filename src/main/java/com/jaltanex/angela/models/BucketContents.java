/*
 * Parcels one page of bucket items together with its pagination data; the list goes first and the
 * pagination object second, in both the reading constructor and writeToParcel.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BucketContents implements Parcelable {

    public ArrayList<BucketInnerContent> list;
    public PaginateData paginate_data;

    public BucketContents(Parcel in) {
        // createTypedArrayList rebuilds each element through BucketInnerContent.CREATOR; a list
        // written as null comes back null rather than empty.
        list = in.createTypedArrayList(BucketInnerContent.CREATOR);
        paginate_data = in.readParcelable(PaginateData.class.getClassLoader());
    }

    public static final Creator<BucketContents> CREATOR = new Creator<BucketContents>() {
        @Override
        public BucketContents createFromParcel(Parcel in) {
            return new BucketContents(in);
        }

        @Override
        public BucketContents[] newArray(int size) {
            return new BucketContents[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
        dest.writeParcelable(paginate_data, flags);
    }
}
