package com.moengage.core;

/** Stand-in for the MoEngage SDK's APIResponse (SDK not served): the body of a server answer. */
public class APIResponse {

    public String responseBody;

    public APIResponse(String responseBody) {
        this.responseBody = responseBody;
    }
}
