package com.jaltanex.angela.models.sqlite;

/**
 * The ids of the contents the user has liked, kept as one string in the single row of table 1.
 */
public class Likes {

    /**
     * All the ids sit in one string, whose format is set by the code that writes it.
     */
    private String like_content_ids;

    public Likes() {
    }

    public String getLike_content_ids() {
        return like_content_ids;
    }

    public void setLike_content_ids(String like_content_ids) {
        this.like_content_ids = like_content_ids;
    }
}
