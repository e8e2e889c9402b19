package com.jaltanex.angela.models;

import java.util.ArrayList;

/**
 * The leaderboard: the fan of the month and the ranked fans.
 */
public class FansListResponse {

    /**
     * The fan of the month has the same shape as a leaderboard row.
     */
    public FansList fan_of_the_month;
    public ArrayList<FansList> leader_board_users;
}
