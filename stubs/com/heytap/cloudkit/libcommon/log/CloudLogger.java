// Stand-in for the cloud SDK: its logger, writing to android.util.Log (and to a provider when one
// is set). No log file is written.
package com.heytap.cloudkit.libcommon.log;

import android.content.Context;
import android.util.Log;

import com.heytap.cloudkit.libcommon.config.CloudLogLevel;

public final class CloudLogger {
    private static final String PREFIX = "CloudKit.";

    public static volatile CloudLogLevel consoleLogLevel = CloudLogLevel.LEVEL_NONE;
    public static volatile CloudLogProvider consoleLogProvider;
    /** Provider of the file log; null, since no log file is kept. */
    public static volatile CloudLogProvider logProvider;
    public static volatile boolean isSystemLogOpen = Log.isLoggable("CloudKit", Log.VERBOSE);
    private static volatile String logTag = "";

    private CloudLogger() {
    }

    public static void init(Context context) {
        isSystemLogOpen = Log.isLoggable("CloudKit", Log.VERBOSE);
    }

    public static void initLogUtils(Context context, String processName) {
        // no log file here
    }

    public static void setLogTag(String tag) {
        logTag = tag == null ? "" : tag;
    }

    public static String getTag(String tag) {
        return PREFIX + logTag + tag;
    }

    private static void print(int priority, CloudLogLevel level, String tag, String msg) {
        CloudLogProvider provider = consoleLogProvider;
        if (provider != null) {
            provider.log(priority, tag, msg);
        }
        if (isSystemLogOpen || level.ordinal() >= consoleLogLevel.ordinal()) {
            Log.println(priority, getTag(tag), msg == null ? "null" : msg);
        }
    }

    public static void verbose(String tag, String msg) { print(Log.VERBOSE, CloudLogLevel.LEVEL_VERBOSE, tag, msg); }
    public static void d(String tag, String msg) { debug(tag, msg); }
    public static void debug(String tag, String msg) { print(Log.DEBUG, CloudLogLevel.LEVEL_DEBUG, tag, msg); }
    public static void info(String tag, String msg) { print(Log.INFO, CloudLogLevel.LEVEL_INFO, tag, msg); }
    public static void warn(String tag, String msg) { print(Log.WARN, CloudLogLevel.LEVEL_WARN, tag, msg); }
    public static void error(String tag, String msg) { print(Log.ERROR, CloudLogLevel.LEVEL_ERROR, tag, msg); }
}
