package com.jaltanex.angela.models;

/**
 * Answer of the content detail endpoint: the one content a notification points at.
 */
public class Notification {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        /**
         * This is one content, not a list: the one the notification opens.
         */
        public BucketInnerContent content;
    }
}
