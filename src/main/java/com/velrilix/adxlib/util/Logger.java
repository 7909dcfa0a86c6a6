/*
 * Writes debug lines under the log tag Adx.
 */
package com.velrilix.adxlib.util;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.d("Adx", message);
    }
}
