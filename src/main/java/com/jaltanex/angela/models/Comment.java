package com.jaltanex.angela.models;

/**
 * Answer of the comment endpoints: one page of comments (or replies), or the comment just asked.
 */
public class Comment {

    public int status_code;
    public String message;
    /**
     * The data field can be null on error answers, and callers check it before use.
     */
    public CommentData data;
}
