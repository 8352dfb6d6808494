/*
 * Writes messages to logcat at debug level, under the caller's tag or a fixed default tag; nothing
 * is written to a file.
 */
package com.symera.balance.util;

import android.util.Log;

/**
 * The firmware upgrade's debug log.
 */
public class SaveLogUtil {
    private static final String TAG = "SaveLog";

    public static void saveLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void saveLog(String msg) {
        Log.d(TAG, msg);
    }
}
