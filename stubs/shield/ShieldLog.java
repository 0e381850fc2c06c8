// Stand-in for the vendor caller-verification library ("shield"): its log.
package shield;

import android.util.Log;

public final class ShieldLog {
    private static final String TAG = "AppPlatform.Shield";

    /** When true, callers log extra detail. */
    public static boolean debug = false;

    private ShieldLog() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
