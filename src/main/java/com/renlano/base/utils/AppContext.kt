package com.renlano.base.utils

import android.app.ActivityThread
import android.content.Context

/**
 * The application context for the helpers whose callers pass none. It is read from the process's
 * ActivityThread, so it is there from attachBaseContext on.
 */
internal fun appContext(): Context? = ActivityThread.currentApplication()
