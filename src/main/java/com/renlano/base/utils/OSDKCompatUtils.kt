package com.renlano.base.utils

import android.app.Activity
import android.content.Intent

/**
 * Platform features, system properties and window calls behind one door. Features are the
 * system features the package manager reports; properties are read through SystemProperties.
 */
object OSDKCompatUtils {

    private const val TAG = "OSDKCompatUtils"

    @JvmStatic
    fun getFeatureConfig(name: String, defValue: Boolean): Boolean = hasSystemFeature(name, defValue)

    @JvmStatic
    fun getFeatureOldCompat(name: String, defValue: Boolean): Boolean = hasSystemFeature(name, defValue)

    /**
     * The value of a system property, or null when it cannot be read; an unset property gives "".
     */
    @JvmStatic
    fun getFeatureProperty(name: String): String? {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            clazz.getMethod("get", String::class.java).invoke(null, name) as? String
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getFeatureProperty $name", e)
            null
        }
    }

    /**
     * Vendor launch flags exist only on the vendor platform; here the intent stays as it is.
     */
    @JvmStatic
    fun setCompatFlags(intent: Intent, flags: Int) {
        DebugUtil.d(TAG, "setCompatFlags ${Integer.toHexString(flags)}: no vendor intent flags, ${intent.action}")
    }

    /**
     * Makes a translucent activity opaque again.
     */
    @JvmStatic
    fun setConvertFromTranslucent(activity: Activity?) {
        activity ?: return
        try {
            activity.convertFromTranslucent()
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "setConvertFromTranslucent", e)
        }
    }

    private fun hasSystemFeature(name: String, defValue: Boolean): Boolean {
        val pm = appContext()?.packageManager ?: return defValue
        return try {
            pm.hasSystemFeature(name)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "hasSystemFeature $name", e)
            defValue
        }
    }
}
