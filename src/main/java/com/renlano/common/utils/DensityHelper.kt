package com.renlano.common.utils

import android.content.res.Configuration
import android.util.DisplayMetrics
import com.renlano.base.BaseApplication
import com.renlano.base.utils.OSDKCompatUtils

/**
 * Dimensions at the device's stable density, i.e. unaffected by the user's display size setting.
 * The device sets that density in its lcd_density property. A host that sets none has no display
 * size setting (the platform then reports DENSITY_DEFAULT whatever the screen), so there the
 * configuration's own density is the stable one.
 */
object DensityHelper {

    private val noStableDensity by lazy {
        OSDKCompatUtils.getFeatureProperty("ro.sf.lcd_density") == "" &&
            OSDKCompatUtils.getFeatureProperty("qemu.sf.lcd_density") == ""
    }

    @JvmStatic
    fun getDefaultConfigDimension(dimenId: Int): Float {
        val context = BaseApplication.getAppContext()
        if (noStableDensity) {
            return context.resources.getDimension(dimenId)
        }
        val config = Configuration(context.resources.configuration)
        config.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
        return context.createConfigurationContext(config).resources.getDimension(dimenId)
    }
}
