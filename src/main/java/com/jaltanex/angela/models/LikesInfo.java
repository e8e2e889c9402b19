package com.jaltanex.angela.models;

/**
 * One like of a content; an entry without customer is the list's loading row.
 */
public class LikesInfo {

    public String _id;
    /**
     * Null marks the loading row, so check it before reading the customer.
     */
    public UserData customer;
}
