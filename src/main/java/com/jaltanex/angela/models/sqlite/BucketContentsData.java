/*
 * Holds one content row as 38 strings and one boolean, and copies it whole through a Parcel so it
 * can pass between Android components. writeToParcel and the Parcel constructor list the fields in
 * the same order, from code through total_votes, and put is_expired last as a byte. CREATOR is the
 * entry point Android uses to rebuild objects from that stream. Adding a field means adding one
 * write and one read at matching positions, or every later value shifts.
 */
package com.jaltanex.angela.models.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One content of a bucket as kept in the local store (table 5): the fields of VideoBucketContentsData
 * plus the bucket code and parent id it was listed under, the photo, album and poll fields.
 */
public class BucketContentsData implements Parcelable {

    public String code;
    public String parent_id;
    public String _id;
    public String artist_id;
    public String bucket_id;
    public String type;
    public String level;
    public String name;
    public String caption;
    public String ordering;
    public String status;
    public String source;
    public String created_at;
    public String updated_at;
    public String date_diff_for_human;
    public String is_album;
    public String coins;
    public String commercial_type;
    public String locked;
    public String photo_cover;
    public String video_cover;
    public String embed_code;
    public String duration;
    public String player_type;
    public String video_url;
    /**
     * Counts and flags such as like_count, comment_count, locked and is_album are held as strings,
     * so nothing in this class checks that they are numeric.
     */
    public String like_count;
    public String comment_count;
    public String web_url;
    public String web_label;
    public String is_commentbox_enable;
    public String partial_play_duration;
    public String photo_thumb_s;
    public String photo_thumb_m;
    public String count;
    public String facebook_id;
    public String human_readable_created_date;
    public String expired_at;
    public String total_votes;
    /**
     * The only non-string field; a Parcel has no boolean write here, so it travels as a single
     * byte.
     */
    public boolean is_expired;

    /**
     * Leaves every string null and is_expired false until fields are assigned one by one.
     */
    public BucketContentsData() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public BucketContentsData(Parcel in) {
        code = in.readString();
        parent_id = in.readString();
        _id = in.readString();
        artist_id = in.readString();
        bucket_id = in.readString();
        type = in.readString();
        level = in.readString();
        name = in.readString();
        caption = in.readString();
        ordering = in.readString();
        status = in.readString();
        source = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        date_diff_for_human = in.readString();
        is_album = in.readString();
        coins = in.readString();
        commercial_type = in.readString();
        locked = in.readString();
        photo_cover = in.readString();
        video_cover = in.readString();
        embed_code = in.readString();
        duration = in.readString();
        player_type = in.readString();
        video_url = in.readString();
        like_count = in.readString();
        comment_count = in.readString();
        web_url = in.readString();
        web_label = in.readString();
        is_commentbox_enable = in.readString();
        partial_play_duration = in.readString();
        photo_thumb_s = in.readString();
        photo_thumb_m = in.readString();
        count = in.readString();
        facebook_id = in.readString();
        human_readable_created_date = in.readString();
        expired_at = in.readString();
        total_votes = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 for true and 0 for false.
        is_expired = in.readByte() != 0;
    }

    /**
     * Used wherever Android rebuilds this type from a Parcel, for one object or for a typed list.
     */
    public static final Creator<BucketContentsData> CREATOR = new Creator<BucketContentsData>() {
        @Override
        public BucketContentsData createFromParcel(Parcel parcel) {
            return new BucketContentsData(parcel);
        }

        @Override
        public BucketContentsData[] newArray(int size) {
            // Returns an array of nulls that the caller fills.
            return new BucketContentsData[size];
        }
    };

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the 38 strings in declaration order, then the flag byte; the Parcel constructor
        // must read them back in this exact sequence.
        parcel.writeString(code);
        parcel.writeString(parent_id);
        parcel.writeString(_id);
        parcel.writeString(artist_id);
        parcel.writeString(bucket_id);
        parcel.writeString(type);
        parcel.writeString(level);
        parcel.writeString(name);
        parcel.writeString(caption);
        parcel.writeString(ordering);
        parcel.writeString(status);
        parcel.writeString(source);
        parcel.writeString(created_at);
        parcel.writeString(updated_at);
        parcel.writeString(date_diff_for_human);
        parcel.writeString(is_album);
        parcel.writeString(coins);
        parcel.writeString(commercial_type);
        parcel.writeString(locked);
        parcel.writeString(photo_cover);
        parcel.writeString(video_cover);
        parcel.writeString(embed_code);
        parcel.writeString(duration);
        parcel.writeString(player_type);
        parcel.writeString(video_url);
        parcel.writeString(like_count);
        parcel.writeString(comment_count);
        parcel.writeString(web_url);
        parcel.writeString(web_label);
        parcel.writeString(is_commentbox_enable);
        parcel.writeString(partial_play_duration);
        parcel.writeString(photo_thumb_s);
        parcel.writeString(photo_thumb_m);
        parcel.writeString(count);
        parcel.writeString(facebook_id);
        parcel.writeString(human_readable_created_date);
        parcel.writeString(expired_at);
        parcel.writeString(total_votes);
        // Encodes true as 1 and false as 0, the one value the constructor reads with readByte.
        parcel.writeByte((byte) (is_expired ? 1 : 0));
    }
}
