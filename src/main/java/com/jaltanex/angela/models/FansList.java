package com.jaltanex.angela.models;

/**
 * One fan on the leaderboard, with the badge shown beside the name.
 */
public class FansList {

    /**
     * The same fields serve fan_of_the_month and each leaderboard row.
     */
    public String _id, first_name, last_name, identity, picture;
    public FanBadges badge;
}
