/*
 * Parcels one fan badge with a name, level, icon and status flag. The stream order is name, level,
 * icon, status, which differs from the field declarations and must match in both directions.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FanBadges implements Parcelable {

    public String name, icon;
    public int level;
    public boolean status;

    public FanBadges(Parcel in) {
        name = in.readString();
        level = in.readInt();
        icon = in.readString();
        // status is carried as a single byte; writeToParcel writes 1 for true, and any non-zero
        // byte reads as true.
        status = in.readByte() != 0;
    }

    public static final Creator<FanBadges> CREATOR = new Creator<FanBadges>() {
        @Override
        public FanBadges createFromParcel(Parcel in) {
            return new FanBadges(in);
        }

        @Override
        public FanBadges[] newArray(int size) {
            return new FanBadges[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeString(icon);
        dest.writeByte((byte) (status ? 1 : 0));

    }
}
