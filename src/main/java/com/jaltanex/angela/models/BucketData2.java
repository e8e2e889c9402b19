/*
 * Parcels a bucket listing: a list of BucketDetails entries, an artist, pagination data and a
 * nested BucketContents page. Both the reading constructor and writeToParcel use the order list,
 * artist, paginate_data, contents, so any change must be made to both.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BucketData2 implements Parcelable {

    public ArrayList<BucketDetails> list;
    public Artist artist;
    public PaginateData paginate_data;
    public BucketContents contents;

    public BucketData2(Parcel in) {
        // Each list element is rebuilt through BucketDetails.CREATOR; the element type must match
        // what writeTypedList was given, or the values after the list are misread.
        list = in.createTypedArrayList(BucketDetails.CREATOR);
        artist = in.readParcelable(Artist.class.getClassLoader());
        paginate_data = in.readParcelable(PaginateData.class.getClassLoader());
        contents = in.readParcelable(BucketContents.class.getClassLoader());

    }

    public static final Creator<BucketData2> CREATOR = new Creator<BucketData2>() {
        @Override
        public BucketData2 createFromParcel(Parcel in) {
            return new BucketData2(in);
        }

        @Override
        public BucketData2[] newArray(int size) {
            return new BucketData2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeTypedList(list);
        dest.writeParcelable(artist, flags);
        dest.writeParcelable(paginate_data, flags);
        dest.writeParcelable(contents, flags);
    }
}
