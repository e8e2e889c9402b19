/*
 * Parcels one piece of bucket content with its text fields, stats, optional photo, video and
 * audio, like and expiry flags, poll options and vote totals. The class implements both Parcelable
 * and Serializable. The Parcel constructor reads values in exactly the order writeToParcel writes
 * them, including two booleans stored as bytes and a typed list of PollOption. The two methods
 * form one layout that must be edited together.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class BucketInnerContent implements Parcelable, Serializable {

    public String _id, type, artist_id, bucket_id, level, name, caption,

            ordering, status, slug, source, facebook_id;
    public LikeCommentCount stats;
    public Photo photo;
    public Video video;
    public Audio audio;
    public String created_at, updated_at, date_diff_for_human, is_album;
    public boolean is_like;
    public String locked, coins, commercial_type, duration, webview_url,
            webview_label, human_readable_created_date, is_commentbox_enable,
                    expired_at;
    public boolean  is_expired;
    public ArrayList<PollOption> pollstats;
    public String total_votes, partial_play_duration;

    /**
     * Leaves every reference field null and both booleans false.
     */
    public BucketInnerContent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(type);
        dest.writeString(artist_id);
        dest.writeString(bucket_id);
        dest.writeString(level);
        dest.writeString(name);
        dest.writeString(caption);

        dest.writeString(ordering);
        dest.writeString(status);
        dest.writeString(slug);
        dest.writeString(source);
        dest.writeString(facebook_id);

        // Stats and media are written as nested Parcelables with their class names; a missing
        // photo, video or audio is written as null and read back as null.
        dest.writeParcelable(stats, flags);
        dest.writeParcelable(photo, flags);
        dest.writeParcelable(video, flags);
        dest.writeParcelable(audio, flags);
        dest.writeString(created_at);

        dest.writeString(updated_at);
        // source and facebook_id are written a second time here, and the constructor reads a
        // matching second pair at the same point, so both copies must be kept or removed together.
        dest.writeString(source);
        dest.writeString(facebook_id);
        dest.writeString(date_diff_for_human);
        dest.writeString(is_album);
        // is_like becomes one byte, 1 for true and 0 for false; on reading, any non-zero byte
        // means true.
        dest.writeByte((byte) (is_like ? 1 : 0));

        dest.writeString(locked);
        dest.writeString(coins);
        dest.writeString(commercial_type);
        dest.writeString(duration);
        dest.writeString(webview_url);
        dest.writeString(webview_label);
        dest.writeString(human_readable_created_date);
        dest.writeString(is_commentbox_enable);
        dest.writeString(expired_at);
        dest.writeByte((byte) (is_expired ? 1 : 0));

        // pollstats is written as a typed list: a null list round-trips as null, and each element
        // is rebuilt through PollOption.CREATOR.
        dest.writeTypedList(pollstats);
        dest.writeString(total_votes);
        dest.writeString(partial_play_duration);
    }

    public BucketInnerContent(Parcel in) {
        _id = in.readString();
        type = in.readString();
        artist_id = in.readString();
        bucket_id = in.readString();
        level = in.readString();
        name = in.readString();
        caption = in.readString();
        ordering = in.readString();
        status = in.readString();
        slug = in.readString();

        source = in.readString();
        facebook_id = in.readString();

        stats = in.readParcelable(LikeCommentCount.class.getClassLoader());
        photo = in.readParcelable(Photo.class.getClassLoader());
        video = in.readParcelable(Video.class.getClassLoader());
        audio = in.readParcelable(Audio.class.getClassLoader());

        created_at = in.readString();
        updated_at = in.readString();

        // This second read of source and facebook_id matches the repeated write and yields the
        // same values as the first read.
        source = in.readString();
        facebook_id = in.readString();

        date_diff_for_human = in.readString();
        is_album = in.readString();
        is_like = in.readByte() != 0;

        locked = in.readString();
        coins = in.readString();
        commercial_type = in.readString();
        duration = in.readString();
        webview_url = in.readString();
        webview_label = in.readString();
        human_readable_created_date = in.readString();
        is_commentbox_enable = in.readString();
        expired_at = in.readString();
        is_expired = in.readByte() != 0;

        // Must stay the third-to-last read, before total_votes and partial_play_duration, to
        // mirror the write order.
        pollstats = in.createTypedArrayList(PollOption.CREATOR);
        total_votes = in.readString();
        partial_play_duration = in.readString();

    }

    public static final Parcelable.Creator<BucketInnerContent> CREATOR = new Parcelable.Creator<BucketInnerContent>() {
        @Override
        public BucketInnerContent createFromParcel(Parcel in) {
            return new BucketInnerContent(in);
        }

        @Override
        public BucketInnerContent[] newArray(int size) {
            return new BucketInnerContent[size];
        }
    };

}
