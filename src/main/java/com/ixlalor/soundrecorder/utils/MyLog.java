package com.ixlalor.soundrecorder.utils;

import com.renlano.base.utils.DebugUtil;

/**
 * Log front of the older recorder screens; every line goes through the app's DebugUtil.
 */
public class MyLog {

    public static void d(String tag, String msg) {
        DebugUtil.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        DebugUtil.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        DebugUtil.e(tag, msg, tr);
    }
}
