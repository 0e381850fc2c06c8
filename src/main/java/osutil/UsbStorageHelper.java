/*
 * Wraps USB and SD storage queries so callers need not know which environment class the device
 * provides. On each call, a method checks OsCompat.isOplusOs() and forwards its arguments
 * unchanged to OplusUsbEnvironment when it is true, or to OppoUsbEnvironment otherwise, then
 * returns that result as is. The one exception is getExternalStorageDirectory, which uses the
 * standard Android Environment on the first branch. MOUNTED_STATE is set once, when the class
 * loads.
 */
package osutil;

import android.content.Context;
import android.os.Environment;

import com.oplus.os.OplusUsbEnvironment;
import com.oppo.os.OppoUsbEnvironment;

import compat.OsCompat;

import java.io.File;

public final class UsbStorageHelper {
    /**
     * Both branches of the static block assign "mounted", so its value does not depend on the OS
     * check. It is public and not final, so other code can reassign it.
     */
    public static String MOUNTED_STATE;

    static {
        if (OsCompat.isOplusOs()) {
            MOUNTED_STATE = "mounted";
        } else {
            MOUNTED_STATE = "mounted";
        }
    }

    public static String getExternalPath(Context context) {
        String externalPath;
        if (OsCompat.isOplusOs()) {
            externalPath = OplusUsbEnvironment.getExternalPath(context);
        } else {
            externalPath = OppoUsbEnvironment.getExternalPath(context);
        }
        return externalPath;
    }

    public static File getExternalSdDirectory(Context context) {
        File sdDirectory;
        if (OsCompat.isOplusOs()) {
            sdDirectory = OplusUsbEnvironment.getExternalSdDirectory(context);
        } else {
            sdDirectory = OppoUsbEnvironment.getExternalSdDirectory(context);
        }
        return sdDirectory;
    }

    public static String getExternalSdState(Context context) {
        String externalSdState;
        if (OsCompat.isOplusOs()) {
            externalSdState = OplusUsbEnvironment.getExternalSdState(context);
        } else {
            externalSdState = OppoUsbEnvironment.getExternalSdState(context);
        }
        return externalSdState;
    }

    /**
     * This is the only method here that takes no Context. On the isOplusOs branch it calls
     * android.os.Environment rather than the vendor class.
     */
    public static File getExternalStorageDirectory() {
        File externalStorageDirectory;
        if (OsCompat.isOplusOs()) {
            externalStorageDirectory = Environment.getExternalStorageDirectory();
        } else {
            externalStorageDirectory = OppoUsbEnvironment.getExternalStorageDirectory();
        }
        return externalStorageDirectory;
    }

    public static String getInternalPath(Context context) {
        String internalPath;
        if (OsCompat.isOplusOs()) {
            internalPath = OplusUsbEnvironment.getInternalPath(context);
        } else {
            internalPath = OppoUsbEnvironment.getInternalPath(context);
        }
        return internalPath;
    }

    public static File getInternalSdDirectory(Context context) {
        File sdDirectory;
        if (OsCompat.isOplusOs()) {
            sdDirectory = OplusUsbEnvironment.getInternalSdDirectory(context);
        } else {
            sdDirectory = OppoUsbEnvironment.getInternalSdDirectory(context);
        }
        return sdDirectory;
    }

    public static String getInternalSdState(Context context) {
        String internalSdState;
        if (OsCompat.isOplusOs()) {
            internalSdState = OplusUsbEnvironment.getInternalSdState(context);
        } else {
            internalSdState = OppoUsbEnvironment.getInternalSdState(context);
        }
        return internalSdState;
    }

    /**
     * The caller's path is passed through unchanged, and the mount check is done entirely by the
     * chosen environment class.
     */
    public static boolean isVolumeMounted(Context context, String path) {
        boolean volumeMounted;
        if (OsCompat.isOplusOs()) {
            volumeMounted = OplusUsbEnvironment.isVolumeMounted(context, path);
        } else {
            volumeMounted = OppoUsbEnvironment.isVolumeMounted(context, path);
        }
        return volumeMounted;
    }
}
