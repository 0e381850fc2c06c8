// Stand-in for the vendor cross-app call framework (epona): its entry class, named here by the decompiler
// name c_2 that the callers use. a() gives the application context the framework runs in.
package com.oplus.epona;

import android.app.ActivityThread;
import android.content.Context;

public final class c_2 {
    private c_2() {
    }

    /** The current application (null before the application is created). */
    public static Context a() {
        return ActivityThread.currentApplication();
    }
}
