package com.renlano.common.buryingpoint

import com.renlano.base.BaseApplication

/**
 * Statistics of the small home-screen card being added and removed.
 */
object CardPointStaticsUtil {
    private fun add(value: String) {
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(), 2000706, "event_small_card", hashMapOf("small_card" to value), false
        )
    }

    @JvmStatic
    fun addSmallCardEvent() = add("add")

    @JvmStatic
    fun removeSmallCardEvent() = add("remove")
}
