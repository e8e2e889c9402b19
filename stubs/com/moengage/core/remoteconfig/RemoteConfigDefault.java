package com.moengage.core.remoteconfig;

/** Stand-in for the MoEngage SDK's RemoteConfigDefault (SDK not served): default values of the remote config. */
public class RemoteConfigDefault {

    /** No logging token until the server sends one (le_tkn). */
    public static final String TOKEN = null;
}
