/*
 * Logs at a chosen priority under one fixed tag, and folds the tag argument into the message. For
 * example, error("View", "x") prints "[View] x" as an error under MRAID.
 */
package com.velrilix.adxlib.mraid.util;

import android.util.Log;

/**
 * MRAID log lines under the tag "MRAID"; lines below the log level are dropped.
 */
public class MraidLogger {
    private static final String TAG = "MRAID";
    /**
     * Static and starts at DEBUG, so debug, info and error lines all pass; only VERBOSE would be
     * dropped.
     */
    private static int logLevel = Log.DEBUG;

    public static int getLogLevel() {
        return logLevel;
    }

    public static void log(String message) {
        debug(TAG, message);
    }

    public static void debug(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    public static void info(String tag, String message) {
        print(Log.INFO, tag, message);
    }

    public static void error(String tag, String message) {
        print(Log.ERROR, tag, message);
    }

    private static void print(int level, String tag, String message) {
        if (level >= logLevel) {
            Log.println(level, TAG, "[" + tag + "] " + message);
        }
    }
}
