package com.jaltanex.angela.models;

/**
 * Status answer of the like and device-info endpoints.
 */
public class Likes {

    /**
     * The like answer and the device-info answer both carry only a status and a message.
     */
    public int status_code;
    public String message;
}
