/*
 * Plays a haptic waveform effect on the linear motor vibrator service. It first runs three checks,
 * and any one that fails logs a message and returns. The OS must be U or later, the device must
 * report the feature flag, and the system haptic feedback setting must be on. Errors from getting
 * the service or building the effect are caught and logged, so callers never see them.
 */
package com.renlano.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.oplus.os.LinearmotorVibrator
import com.oplus.os.WaveformEffect
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.OSDKCompatUtils

object VibrateUtils {
    private const val TAG = "VibrateUtils"

    private const val FEATURE_LUXUNVIBRATOR_SUPPORT = "oplus.software.vibrator_luxunvibrator"

    /**
     * The feature lookup runs on the first vibrate call, and its result is cached for the life of
     * the process.
     */
    private val sIsLineSupported by lazy {
        OSDKCompatUtils.getFeatureOldCompat(FEATURE_LUXUNVIBRATOR_SUPPORT, false)
    }

    @SuppressLint("WrongConstant")
    @JvmStatic
    fun vibrate(context: Context, effectType: Int = 50) {
        if (!BaseUtil.isAndroidUOrLater()) {
            DebugUtil.d(TAG, "vibrate, os <U return")
            return
        }

        if (!sIsLineSupported) {
            DebugUtil.d(TAG, "vibrate, sIsLineSupported is false return")
            return
        }

        // A missing setting defaults to 1, so feedback counts as enabled when unset. Any other
        // value, such as 0, skips vibrating.
        val vibrateWhenTouch = Settings.System.getInt(
            context.contentResolver,
            Settings.System.HAPTIC_FEEDBACK_ENABLED, 1
        );
        if (vibrateWhenTouch != 1) {
            DebugUtil.d(TAG, "vibrate, vibrateWhenTouch != 1 return")
            return
        }

        try {
            // If the service is absent or of another type, `as?` yields null and
            // `vibrator?.vibrate` does nothing.
            val vibrator = context.getSystemService("linearmotor") as? LinearmotorVibrator
            val effect = WaveformEffect.Builder()
                .setEffectType(effectType)
                .build()
            vibrator?.vibrate(effect)
            DebugUtil.d(TAG, "vibrate success")
        } catch (throwable: Throwable) {
            DebugUtil.d(TAG, "vibrate, error = $throwable")
        }
    }
}
