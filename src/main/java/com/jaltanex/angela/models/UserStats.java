package com.jaltanex.angela.models;

/**
 * Answer of the metaids endpoint.
 */
public class UserStats {

    public int status_code;
    public String message;
    /**
     * Only the metaids, not a full ResponseData with a token and customer.
     */
    public ResponseData.MetaIds data;
}
