/*
 * Formats args through DebugLogger.buildLogMessage; log writes at debug level and logError at
 * error level.
 */
package com.ixbevan.pay.util;

import android.util.Log;

public class ErrorLogger {
    public static void log(String tag, Object... args) {
        Log.d(tag, DebugLogger.buildLogMessage(args));
    }

    public static void logError(String tag, Object... args) {
        Log.e(tag, DebugLogger.buildLogMessage(args));
    }
}
