package com.jaltanex.angela.models;

/**
 * Answer of the leaderboard endpoint.
 */
public class TopFanBean {

    public int status_code;
    public String message;
    /**
     * The leaderboard entries live inside FansListResponse.
     */
    public FansListResponse data;
}
