/*
 * Writes debug messages under one fixed tag; String.valueOf turns a null message into "null".
 */
package com.soldalin.xxkz.util.log;

import android.util.Log;

public class AppLogger {

    public static final String TAG = "AppLogger";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
