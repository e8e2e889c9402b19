/*
 * Holds a profile as ten strings followed by a typed list of badges, and copies it through a
 * Parcel. The badges are written last with writeTypedList and rebuilt with FanBadges.CREATOR, so
 * the ten strings must be read first and in writeToParcel's order.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * A fan's profile as the server sends it, also cached as JSON under "user_details".
 */
public class UserData implements Parcelable {

    public String _id, first_name, last_name, email, mobile, gender, picture, identity, status, last_visited;
    public ArrayList<FanBadges> badges;

    public UserData() {
    }

    /**
     * Each string is read in the order writeToParcel wrote it, so reordering one line here without
     * the matching line below would shift every later field into the wrong member.
     */
    public UserData(Parcel in) {
        _id = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        email = in.readString();
        mobile = in.readString();
        gender = in.readString();
        picture = in.readString();
        identity = in.readString();
        status = in.readString();
        last_visited = in.readString();
        // A badges list written as null comes back null; each badge is rebuilt by FanBadges' own
        // Parcel code.
        badges = in.createTypedArrayList(FanBadges.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(gender);
        dest.writeString(picture);
        dest.writeString(identity);
        dest.writeString(status);
        dest.writeString(last_visited);
        dest.writeTypedList(badges);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}
