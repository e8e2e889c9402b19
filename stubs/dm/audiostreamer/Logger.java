package dm.audiostreamer;

import android.util.Log;

/**
 * Stand-in for DMAudioStreamer's Logger (library not served): debug lines to the Android log.
 */
public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
