/*
 * Parcels the details of one bucket: text fields, a LikeCommentCount, timestamps, a photo and a
 * code. The stream order differs from the field declarations, with count placed after slug and
 * with photo and code last. The constructor and writeToParcel are therefore the only record of the
 * layout and must change together.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BucketDetails implements Parcelable {

    public String _id, artist_id, level, name, caption, ordering,
            status, slug, code;
    public Photo photo;
    public LikeCommentCount count;
    public String created_at, updated_at;

    public BucketDetails(Parcel in) {
        _id = in.readString();
        artist_id = in.readString();
        level = in.readString();
        name = in.readString();
        caption = in.readString();
        ordering = in.readString();
        status = in.readString();
        slug = in.readString();

        // Nested Parcelable reads need the matching class loader; a count or photo written as null
        // is read back as null.
        count = in.readParcelable(LikeCommentCount.class.getClassLoader());

        created_at = in.readString();
        updated_at = in.readString();

        photo = in.readParcelable(Photo.class.getClassLoader());
        code = in.readString();
    }

    public static final Creator<BucketDetails> CREATOR = new Creator<BucketDetails>() {
        @Override
        public BucketDetails createFromParcel(Parcel in) {
            return new BucketDetails(in);
        }

        @Override
        public BucketDetails[] newArray(int size) {
            return new BucketDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the constructor reads, so code must remain the final value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(_id);
        dest.writeString(artist_id);
        dest.writeString(level);
        dest.writeString(name);
        dest.writeString(caption);
        dest.writeString(ordering);
        dest.writeString(status);
        dest.writeString(slug);

        dest.writeParcelable(count,flags);
        dest.writeString(created_at);
        dest.writeString(updated_at);

        dest.writeParcelable(photo, flags);
        dest.writeString(code);
    }
}
