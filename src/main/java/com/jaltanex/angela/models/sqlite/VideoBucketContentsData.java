/*
 * Holds one video content record as a flat set of public String fields plus an int child count,
 * and lets it travel between Android components as a Parcelable. Values can be filled through the
 * setters, the 27-argument constructor or direct field access. writeToParcel flattens every field
 * in one fixed sequence, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same sequence, so the two must change together.
 */
package com.jaltanex.angela.models.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Maps the data structure of every video content
 */
public class VideoBucketContentsData implements Parcelable{

    /**
     * Every field except childrenCount is a String, including counts, durations and flags such as
     * coins, like_count, locked and is_album, so any numeric or boolean meaning is left to the
     * code that reads them.
     */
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
    public String like_count;
    public String comment_count;
    public String web_url;
    public String web_label;
    /**
     * is_commentbox_enable, partial_play_duration and childrenCount have no getters or setters and
     * are read and written through the public fields themselves.
     */
    public String is_commentbox_enable;
    public String partial_play_duration;
    /**
     * Stays 0 unless assigned directly or restored from a Parcel; neither non-Parcel constructor
     * sets it.
     */
    public int childrenCount;

    /**
     * Each getter returns its field unchanged, which may be null since no constructor or setter
     * checks its input.
     */
    public String getArtist_id() {
        return artist_id;
    }

    public String getBucket_id() {
        return bucket_id;
    }

    public String getCaption() {
        return caption;
    }

    public String getCoins() {
        return coins;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getCommercial_type() {
        return commercial_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDate_diff_for_human() {
        return date_diff_for_human;
    }

    public String getDuration() {
        return duration;
    }

    public String getEmbed_code() {
        return embed_code;
    }

    public String getIs_album() {
        return is_album;
    }

    public String getLevel() {
        return level;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getLocked() {
        return locked;
    }

    public String getName() {
        return name;
    }

    public String getOrdering() {
        return ordering;
    }

    public String getPhoto_cover() {
        return photo_cover;
    }

    public String getPlayer_type() {
        return player_type;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getWeb_label() {
        return web_label;
    }

    public String getWeb_url() {
        return web_url;
    }

    public String get_id() {
        return _id;
    }

    public void setArtist_id(String artist_id) {
        this.artist_id = artist_id;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public void setCommercial_type(String commercial_type) {
        this.commercial_type = commercial_type;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDate_diff_for_human(String date_diff_for_human) {
        this.date_diff_for_human = date_diff_for_human;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEmbed_code(String embed_code) {
        this.embed_code = embed_code;
    }

    public void setIs_album(String is_album) {
        this.is_album = is_album;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrdering(String ordering) {
        this.ordering = ordering;
    }

    public void setPhoto_cover(String photo_cover) {
        this.photo_cover = photo_cover;
    }

    public void setPlayer_type(String player_type) {
        this.player_type = player_type;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setWeb_label(String web_label) {
        this.web_label = web_label;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Android uses this to rebuild instances when unparceling; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator<VideoBucketContentsData> CREATOR = new Creator<VideoBucketContentsData>() {
        @Override
        public VideoBucketContentsData createFromParcel(Parcel parcel) {
            return new VideoBucketContentsData(parcel);
        }

        @Override
        public VideoBucketContentsData[] newArray(int i) {
            // Returns an array of i null slots, which the caller fills.
            return new VideoBucketContentsData[i];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors, since only strings and an int are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
            // The write order differs from the field declaration order: childrenCount is written
            // before partial_play_duration. The Parcel constructor must read in exactly this
            // sequence, because a Parcel carries no field names and a mismatch would shift every
            // later value into the wrong field.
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
            // The only non-String value, written as a 4-byte int between two strings; reading it
            // with readString would throw off every value after it.
            parcel.writeInt(childrenCount);
            parcel.writeString(partial_play_duration);
    }

    /**
     * Leaves every String field null and childrenCount at 0, ready to be filled through the
     * setters or fields.
     */
    public VideoBucketContentsData(){
        //blank constructor
    }

    /**
     * The parameters put duration before embed_code, the reverse of the parcel order, so
     * positional callers must follow this signature and not the field list. childrenCount and
     * partial_play_duration are not parameters and keep their defaults of 0 and null.
     */
    public VideoBucketContentsData(String _id, String artist_id, String bucket_id, String type, String level, String name, String caption, String ordering, String status, String source, String created_at, String updated_at, String date_diff_for_human, String is_album, String coins, String commercial_type, String locked, String photo_cover, String video_cover, String duration, String embed_code, String player_type, String video_url, String like_count, String comment_count, String web_url, String web_label) {
        this._id = _id;
        this.artist_id = artist_id;
        this.bucket_id = bucket_id;
        this.type = type;
        this.level = level;
        this.name = name;
        this.caption = caption;
        this.ordering = ordering;
        this.status = status;
        this.source = source;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.date_diff_for_human = date_diff_for_human;
        this.is_album = is_album;
        this.coins = coins;
        this.commercial_type = commercial_type;
        this.locked = locked;
        this.photo_cover = photo_cover;
        this.video_cover = video_cover;
        this.duration = duration;
        this.embed_code = embed_code;
        this.player_type = player_type;
        this.video_url = video_url;
        this.like_count = like_count;
        this.comment_count = comment_count;
        this.web_url = web_url;
        this.web_label = web_label;
        // is_commentbox_enable has no parameter, so it is set to null here and can only be changed
        // afterwards through the public field.
        this.is_commentbox_enable = null;
    }

    /**
     * Reads the values in the exact sequence writeToParcel wrote them, so a change to either
     * method must be mirrored in the other.
     */
    public VideoBucketContentsData(Parcel in) {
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
        is_commentbox_enable= in.readString();
        // childrenCount is read with readInt at the same position where writeToParcel wrote it
        // with writeInt, between is_commentbox_enable and partial_play_duration.
        childrenCount=in.readInt();
        partial_play_duration=in.readString();
    }
}
