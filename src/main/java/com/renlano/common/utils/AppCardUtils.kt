/*
 * Intent extension helpers that, only when DisplayUtils.getSupportOtherDisplay() returns true, set
 * compat flags through OSDKCompatUtils and optionally attach a description extra. Both return the
 * same Intent, so calls can be chained. A separate helper builds an ActivityOptions bundle that
 * targets a given display id.
 */
package com.renlano.common.utils

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle

import com.renlano.base.utils.OSDKCompatUtils

object AppCardUtils {

    private const val OPLUS_FLAG_ACTIVITY_CONTINUE_REQUIRED = 0x10000000
    private const val OPLUS_FLAG_ACTIVITY_CONTINUE_PRIVACY = 0x20000000
    private const val EXTRA_DESCRIPTION = "oplus.intent.extra.DESCRIPTION"

    @JvmStatic
    fun Intent.addContinueFlag(): Intent {
        if (DisplayUtils.getSupportOtherDisplay()) {
            OSDKCompatUtils.setCompatFlags(this, OPLUS_FLAG_ACTIVITY_CONTINUE_REQUIRED)
        }
        return this
    }

    @JvmStatic
    fun Intent.addContinueRequestPermissionFlag(description: CharSequence? = null): Intent {
        if (DisplayUtils.getSupportOtherDisplay()) {
            OSDKCompatUtils.setCompatFlags(this,
                    OPLUS_FLAG_ACTIVITY_CONTINUE_REQUIRED or OPLUS_FLAG_ACTIVITY_CONTINUE_PRIVACY)
            // Null, empty or whitespace-only descriptions add no extra.
            if (!description.isNullOrBlank()) {
                putExtra(EXTRA_DESCRIPTION, description)
            }
        }
        return this
    }

    @JvmStatic
    fun launchDisplay(displayId: Int): Bundle {
        // The resulting Bundle is meant to be passed as activity start options, so the activity
        // opens on displayId.
        return ActivityOptions.makeBasic().apply {
            launchDisplayId = displayId
        }.toBundle()
    }
}
