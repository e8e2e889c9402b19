package com.moengage.core;

/** Stand-in for the MoEngage SDK's Logger (SDK not served): writes errors to the standard error stream. */
public class Logger {

    public static void error(String message, Throwable t) {
        System.err.println("MoEngage: " + message + t);
    }
}
