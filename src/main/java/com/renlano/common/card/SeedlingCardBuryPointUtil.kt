/*
 * Logs two seedling-card button clicks as user actions. Both share one event group and id, use
 * value "0", and differ only in the parameter key. Each is logged after it is recorded.
 */
package com.renlano.common.card

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.RecorderUserAction

object SeedlingCardBuryPointUtil {
    @JvmStatic
    fun addSeedlingCardFluidRecordBtnClickEvent() {
        val paramsMap = hashMapOf("record_btn_click" to "0")
        // Passes false as the last argument for both events.
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            "seedling_card_event",
            "seedling_card_fluid",
            paramsMap, false
        )
        DebugUtil.i("CloudStaticsUtil", "addSeedlingCardFluidRecordBtnClickEvent")
    }

    @JvmStatic
    fun addSeedlingCardMarkBtnClickEvent() {
        val paramsMap = hashMapOf("mark_btn_click" to "0")
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            "seedling_card_event",
            "seedling_card_fluid",
            paramsMap, false
        )
        DebugUtil.i("CloudStaticsUtil", "addSeedlingCardMarkRecordBtnClickEvent")
    }
}
