package com.jaltanex.angela.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP helpers used off the main thread (AsyncOperation).
 */
public class JSONClass {

    public static final int TIMEOUT_MS = 15000;

    /**
     * Sends a GET to the url and returns the HTTP status code. Throws when the url is malformed
     * or the server can't be reached.
     */
    public int getResponseCode(String url) throws IOException {
        // openConnection does not contact the server; the request goes out when getResponseCode is
        // called.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            // The two timeouts are separate: up to 15 s to connect, then up to 15 s for each read.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            return connection.getResponseCode();
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            connection.disconnect();
        }
    }
}
