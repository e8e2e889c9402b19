/*
 * Parcels a bucket response made of a list of bucket items, an artist, pagination data and a
 * nested BucketContents page. Reading and writing both follow the order list, artist,
 * paginate_data, contents, and the two must stay in step.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BucketData implements Parcelable{

    public ArrayList<BucketInnerContent> list;
    public Artist artist;
    public PaginateData paginate_data;
    public BucketContents contents;

    public BucketData(Parcel in) {
        list = in.createTypedArrayList(BucketInnerContent.CREATOR);
        artist = in.readParcelable(Artist.class.getClassLoader());
        paginate_data = in.readParcelable(PaginateData.class.getClassLoader());
        // The nested BucketContents writes its own list and pagination after this object's other
        // values, so its read must come last here too.
        contents = in.readParcelable(BucketContents.class.getClassLoader());
    }

    public static final Creator<BucketData> CREATOR = new Creator<BucketData>() {
        @Override
        public BucketData createFromParcel(Parcel in) {
            return new BucketData(in);
        }

        @Override
        public BucketData[] newArray(int size) {
            return new BucketData[size];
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
