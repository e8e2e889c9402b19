package com.jaltanex.angela.models.HelpSupport;

/**
 * Answer of a help query sent to support.
 */
public class HelpSupport {

    /**
     * This answer has only a status and a message, and no data body.
     */
    public int status_code;
    public String message;
}
