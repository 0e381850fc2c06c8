package com.renlano.base.refresh

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The container of the record list. It keeps whether pulling the list down may start a cloud
 * refresh; the browse view model switches it with the sync state.
 */
class BounceLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var refreshEnable = false

    fun setRefreshEnable(enable: Boolean) {
        refreshEnable = enable
    }
}
