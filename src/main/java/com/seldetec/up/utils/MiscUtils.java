package com.seldetec.up.utils;

import android.util.Log;

/**
 * Small helpers of the pages: a debug trace in the system log.
 */
public class MiscUtils {

    public static void logEvent(String tag, String message) {
        // Debug level only, under the caller's tag, with nothing else kept.
        Log.d(tag, message);
    }
}
