package com.renlano.base.arms

import android.app.Application

/**
 * A module's start-up hook. A module is declared in the manifest as
 * <meta-data android:name="<class name>" android:value="ConfigModule"/> inside <application>.
 */
interface ConfigModule {
    fun onApplicationCreate(application: Application)
}
