/*
 * Reads the application's manifest meta-data and makes one ConfigModule for each entry whose value
 * is the marker string, using the entry's key as the class name. onApplicationCreate then passes
 * the Application to each of those modules.
 */
package com.renlano.base.arms

import android.app.Application
import android.content.pm.PackageManager
import com.renlano.base.utils.DebugUtil

/**
 * Finds the ConfigModules declared in the manifest and starts each of them with the application.
 */
class AppDelegate(private val application: Application) {

    /**
     * The list is parsed on first access, so the manifest is read once; a later
     * onApplicationCreate calls the same instances again.
     */
    private val modules: List<ConfigModule> by lazy { parseModules() }

    fun onApplicationCreate() {
        modules.forEach {
            DebugUtil.i(TAG, "onApplicationCreate ${it.javaClass.name}")
            it.onApplicationCreate(application)
        }
    }

    private fun parseModules(): List<ConfigModule> {
        val metaData = try {
            application.packageManager
                .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            DebugUtil.e(TAG, "parseModules", e)
            // A missing package and a manifest without meta-data both end in an empty list.
            null
        } ?: return emptyList()
        val result = ArrayList<ConfigModule>()
        for (key in metaData.keySet()) {
            if (MODULE_VALUE != metaData.getString(key)) {
                continue
            }
            try {
                // The class needs a no-argument constructor. A missing class, or one that is not a
                // ConfigModule, is logged and skipped.
                result.add(Class.forName(key).getDeclaredConstructor().newInstance() as ConfigModule)
            } catch (e: Exception) {
                DebugUtil.e(TAG, "cannot create ConfigModule $key", e)
            }
        }
        return result
    }

    private companion object {
        const val TAG = "AppDelegate"
        const val MODULE_VALUE = "ConfigModule"
    }
}
