package com.renlano.common.utils

import android.content.res.Configuration
import android.util.DisplayMetrics
import com.renlano.base.BaseApplication

/**
 * Dimensions at the device's stable density, i.e. unaffected by the user's display size setting.
 */
object DensityHelper {

    @JvmStatic
    fun getDefaultConfigDimension(dimenId: Int): Float {
        val context = BaseApplication.getAppContext()
        val config = Configuration(context.resources.configuration)
        config.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
        return context.createConfigurationContext(config).resources.getDimension(dimenId)
    }
}
