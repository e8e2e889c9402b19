package com.jaltanex.angela.models;

/**
 * Answer of the contents list endpoint: one page of a bucket's contents.
 */
public class MenuBucket {

    public int status_code;
    public String message;
    /**
     * One page of one bucket's contents; MenuBucket2 carries the buckets list instead.
     */
    public BucketData data;
}
