package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (API not served). The
 * stand-in player always initialises, so no failure reason is ever reported.
 */
public enum YouTubeInitializationResult {
}
