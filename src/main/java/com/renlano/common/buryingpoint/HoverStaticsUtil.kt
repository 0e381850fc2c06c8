package com.renlano.common.buryingpoint

import com.renlano.base.BaseApplication

/**
 * Statistics of the pages shown in the hover (half-folded) posture.
 */
object HoverStaticsUtil {
    @JvmStatic
    fun addHoverNumEvent(name: String?) {
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(), 2000701, "event_hover", hashMapOf("hover_page" to (name ?: "")), false
        )
    }
}
