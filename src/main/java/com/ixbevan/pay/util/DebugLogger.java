/*
 * Turns any mix of arguments into one debug log line. buildLogMessage concatenates them without
 * separators, writing "null" for nulls, the full stack trace for Throwables and the extras Bundle
 * for Intents.
 */
package com.ixbevan.pay.util;

import android.content.Intent;
import android.util.Log;

public class DebugLogger {
    private static boolean debugEnabled = false;

    public static String buildLogMessage(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object o : args) {
            if (o == null) {
                sb.append("null");
            } else if (o instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) o));
            } else if (o instanceof Intent) {
                sb.append(((Intent) o).getExtras());
            } else {
                sb.append(o.toString());
            }
        }
        return sb.toString();
    }

    public static void debugLog(Object... objArr) {
        Log.d("", buildLogMessage(objArr));
    }
}
