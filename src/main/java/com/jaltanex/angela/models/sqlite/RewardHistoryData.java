/*
 * Holds one reward entry as public text fields, the rewarding artist's name and photo included,
 * with no methods.
 */
package com.jaltanex.angela.models.sqlite;

/**
 * One reward of the rewards history (table 11).
 */
public class RewardHistoryData {

    public String _id;
    public String reward_title;
    public String coins;
    public String updated_at;
    public String artist_first_name;
    public String artist_last_name;
    public String artist_photo;

    public RewardHistoryData() {
    }
}
