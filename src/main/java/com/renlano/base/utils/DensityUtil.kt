package com.renlano.base.utils

import android.content.Context
import android.util.TypedValue
import androidx.annotation.DimenRes

object DensityUtil {

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /**
     * A float kept in a dimen resource, e.g. <item type="dimen" format="float">0.5</item>.
     */
    @JvmStatic
    fun getFloatValue(context: Context, @DimenRes resId: Int): Float = context.resources.getFloat(resId)
}
