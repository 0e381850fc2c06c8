package com.renlano.base.utils

import android.os.Build

/**
 * OS generation and device checks. The OS generation follows the Android release it is built on
 * (12 on S, 14 on U, 15 on V); device traits are system features.
 */
object OS12FeatureUtil {

    private const val FEATURE_FIND_X4 = "oplus.hardware.type.findx4"
    private const val FEATURE_RSA4_0_PET = "oplus.software.rsa4_0_pet"

    @JvmStatic
    fun isColorOs12(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    @JvmStatic
    fun isColorOS14OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE

    @JvmStatic
    fun isColorOS15OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM

    /**
     * The OS12 recorder features (photo marks, the new notification) are in effect from OS12 on.
     */
    @JvmStatic
    fun isSuperSoundRecorderEpicEffective(): Boolean = isColorOs12()

    @JvmStatic
    fun isFindX4(): Boolean = OSDKCompatUtils.getFeatureOldCompat(FEATURE_FIND_X4, false)

    /**
     * A Find X4 running a release (user) build rather than a confidential test build.
     */
    @JvmStatic
    fun isFindX4AndNotConfidential(): Boolean = isFindX4() && Build.TYPE == "user"

    @JvmStatic
    fun isRSA4_0_PET(): Boolean = OSDKCompatUtils.getFeatureOldCompat(FEATURE_RSA4_0_PET, false)
}
