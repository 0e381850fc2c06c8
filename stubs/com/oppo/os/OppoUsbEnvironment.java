// Stand-in for the vendor OS storage environment API (older name). The internal storage is the platform's primary
// shared storage; no removable SD card is supported, so the external SD card has no path or directory
// and its state is "removed".
package com.oppo.os;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public final class OppoUsbEnvironment {
    private OppoUsbEnvironment() {
    }

    public static String getInternalPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static File getInternalSdDirectory(Context context) {
        return Environment.getExternalStorageDirectory();
    }

    public static String getInternalSdState(Context context) {
        return Environment.getExternalStorageState();
    }

    /** Null: there is no external SD card. */
    public static String getExternalPath(Context context) {
        return null;
    }

    /** Null: there is no external SD card. */
    public static File getExternalSdDirectory(Context context) {
        return null;
    }

    public static String getExternalSdState(Context context) {
        return Environment.MEDIA_REMOVED;
    }

    /** The primary shared storage directory. */
    public static File getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    /** True only for the internal storage path, when that storage is mounted. */
    public static boolean isVolumeMounted(Context context, String path) {
        return !TextUtils.isEmpty(path)
                && path.equals(getInternalPath(context))
                && Environment.MEDIA_MOUNTED.equals(getInternalSdState(context));
    }
}
