package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * Video of a content item: cover image, stream url, and the embed code and player type used for YouTube and internal playback.
 */
public class Video implements Parcelable, Serializable {

    /**
     * Any of the four may be null; a null string survives the parcel round trip.
     */
    public String cover, url, embed_code, player_type;

    public Video() {
    }

    /**
     * Reads four strings in the order writeToParcel writes them; keep both lists in step when
     * adding a field.
     */
    public Video(Parcel in) {
        cover = in.readString();
        url = in.readString();
        embed_code = in.readString();
        player_type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cover);
        dest.writeString(url);
        dest.writeString(embed_code);
        dest.writeString(player_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
