/*
 * Builds a fixed-content banner: one top-tips widget with an icon, the cloud guide text and two
 * buttons, added as the only child of a full-width frame. Each button gets its own
 * CloudGuideTipListener holding this view and a code, 0 for the negative button and 1 for the
 * positive one.
 */
package com.renlano.browsefile.home.view.cloudtip

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import app.tips.BrowseAdapter
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import androidx.core.content.ContextCompat
import tiplistener.CloudGuideTipListener

@SuppressLint("ViewConstructor")
class CloudGuideTipView(context: Context, val listener: BrowseAdapter) : FrameLayout(context) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        val tipDialog = COUIDefaultTopTips(context).apply {
            setStartIcon(ContextCompat.getDrawable(context, com.renlano.browsefile.R.drawable.ic_cloudkit_guide_tips))
            setTipsText(context.getString(com.renlano.common.R.string.cloudkit_guide_tips))
            setNegativeButton(context.getString(com.renlano.common.R.string.cloud_ignore))
            setPositiveButton(context.getString(com.renlano.common.R.string.permission_open_dialog))
            setNegativeButtonListener(CloudGuideTipListener(this@CloudGuideTipView, DEFAULT_VALUE))
            setPositiveButtonListener(CloudGuideTipListener(this@CloudGuideTipView, 1))
        }
        addView(tipDialog)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // layoutParams is typed as the base ViewGroup params, so the cast back to the frame's
        // params is needed to reach setMargins. The result is a top margin of dp16, a bottom
        // margin of dp4, and start and end margins of zero via DEFAULT_VALUE.
        layoutParams = (layoutParams as LayoutParams).apply {
            setMargins(
                DEFAULT_VALUE, context.resources.getDimensionPixelOffset(com.renlano.common.R.dimen.dp16),
                DEFAULT_VALUE, context.resources.getDimensionPixelOffset(com.renlano.common.R.dimen.dp4)
            )
        }
    }
}
