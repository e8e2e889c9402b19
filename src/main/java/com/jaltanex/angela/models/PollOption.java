/*
 * Holds one poll option and copies it through a Parcel as two strings, an int and a double, in
 * that order. Because these types take different space in a Parcel, reading them in any other
 * order would misread every value that follows.
 */
package com.jaltanex.angela.models;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * One option of a poll with its tally.
 */
public class PollOption implements Parcelable, Serializable {

    public String id, label;
    public int votes;
    /**
     * Kept as the double it arrives as, with no rounding.
     */
    public double votes_in_percentage;

    public PollOption() {
    }

    /**
     * Reads the tally in the same order writeToParcel writes it: id, label, votes,
     * votes_in_percentage.
     */
    public PollOption(Parcel in) {
        id = in.readString();
        label = in.readString();
        votes = in.readInt();
        votes_in_percentage = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeInt(votes);
        dest.writeDouble(votes_in_percentage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PollOption> CREATOR = new Creator<PollOption>() {
        @Override
        public PollOption createFromParcel(Parcel in) {
            return new PollOption(in);
        }

        @Override
        public PollOption[] newArray(int size) {
            return new PollOption[size];
        }
    };
}
