package com.jaltanex.angela.models;

/**
 * Plain status answer: a code and a message to show.
 */
public class ResponseBean {

    public int status_code;
    /**
     * Text meant for the user, sent with every status code.
     */
    public String message;
}
