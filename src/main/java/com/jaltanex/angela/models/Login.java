package com.jaltanex.angela.models;

/**
 * Answer of login, register and profile: the signed-in customer, the token and the customer's
 * liked and bought ids; error and error_messages tell why a request was refused.
 */
public class Login {

    public int status_code;
    public String message;
    public boolean error;
    /**
     * These are the reasons a request was refused; read them when error is true.
     */
    public String[] error_messages;
    public ResponseData data;
}
