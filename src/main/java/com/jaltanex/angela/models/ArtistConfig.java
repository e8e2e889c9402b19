/*
 * Carries an artist's configuration record between Android components by flattening it into a
 * Parcel. A Parcel holds raw values without names, so the Parcel constructor and writeToParcel
 * must handle the same fields in the same order. The nested artist object is written and read as
 * its own Parcelable. CREATOR is what the platform calls to rebuild instances from a Parcel.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ArtistConfig implements Parcelable {

    public String _id, artist_id, android_version_name;
    public int android_version_no;
    public String social_bucket_id, fb_user_name, fb_page_url, fb_api_key, fb_api_secret;
    public String updated_at, created_at, key;
    public Artist artist;
    public String last_updated_buckets, last_updated_packages, last_updated_gifts;
    public String socket_url;

    /**
     * Reads fields in exactly the sequence writeToParcel emits them. socket_url comes right after
     * artist here, unlike its place in the declarations, so moving or adding a field means
     * changing both methods together.
     */
    public ArtistConfig(Parcel in) {
        _id = in.readString();
        artist_id = in.readString();
        android_version_name = in.readString();
        android_version_no = in.readInt();
        social_bucket_id = in.readString();
        fb_user_name = in.readString();
        fb_page_url = in.readString();
        fb_api_key = in.readString();
        fb_api_secret = in.readString();
        updated_at = in.readString();
        created_at = in.readString();
        key = in.readString();
        // The class loader lets the Parcel instantiate the Artist class named in the stream; an
        // artist written as null comes back as null.
        artist = in.readParcelable(Artist.class.getClassLoader());
        socket_url = in.readString();
        last_updated_buckets = in.readString();
        last_updated_packages = in.readString();
        last_updated_gifts = in.readString();
    }

    public static final Creator<ArtistConfig> CREATOR = new Creator<ArtistConfig>() {
        @Override
        public ArtistConfig createFromParcel(Parcel in) {
            return new ArtistConfig(in);
        }

        @Override
        public ArtistConfig[] newArray(int size) {
            return new ArtistConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must emit values in the same order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(artist_id);
        dest.writeString(android_version_name);
        dest.writeInt(android_version_no);
        dest.writeString(social_bucket_id);
        dest.writeString(fb_user_name);
        dest.writeString(fb_page_url);
        dest.writeString(fb_api_key);
        dest.writeString(fb_api_secret);
        dest.writeString(updated_at);
        dest.writeString(created_at);
        dest.writeString(key);
        dest.writeParcelable(artist, flags);
        dest.writeString(socket_url);
        dest.writeString(last_updated_buckets);
        dest.writeString(last_updated_packages);
        dest.writeString(last_updated_gifts);
    }
}
