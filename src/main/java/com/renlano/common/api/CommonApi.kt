/*
 * Exposes hover-event counting as the command BURYING_POINT_HOVER, which passes the given name to
 * HoverStaticsUtil.
 */
package com.renlano.common.api

import annotation.Command
import com.renlano.common.buryingpoint.HoverStaticsUtil

object CommonApi {

    // 记录hover事件统计
    @Command("BURYING_POINT_HOVER")
    @JvmStatic
    fun hoverBuryingPoint(name: String) {
        HoverStaticsUtil.addHoverNumEvent(name)
    }
}
