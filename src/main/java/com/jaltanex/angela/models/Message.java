package com.jaltanex.angela.models;

/**
 * One live stream chat message.
 */
public class Message {

    public String message;

    /**
     * This getter reads the public field, so both ways of access give the same value.
     */
    public String getMessage() {
        return message;
    }
}
