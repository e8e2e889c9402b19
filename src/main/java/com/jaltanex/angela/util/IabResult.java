package com.jaltanex.angela.util;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a
 * message (String). You can get those by calling
 * {@link #getResponseCode()} and {@link #getMessage()}, respectively. You
 * can also inquire whether a result is a success or a failure by
 * calling {@link #isSuccess()} and {@link #isFailure()}.
 */
public class IabResult {
    public int responseCode;
    public String message;

    public IabResult(int response, String message) {
        this.responseCode = response;
        // A null, empty or whitespace-only message falls back to the description of the code
        // alone; otherwise that description is appended, e.g. "timeout (response: ...)".
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public boolean isSuccess() {
        // Only code 0 counts as success; every other code, negative ones included, is a failure.
        return responseCode == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
