package com.jaltanex.angela.models;

/**
 * Answer of the buckets list endpoint: the artist's menu buckets.
 */
public class MenuBucket2 {

    public int status_code;
    public String message;
    /**
     * This is the list of buckets, not a page of contents as in MenuBucket.
     */
    public BucketData2 data;
}
