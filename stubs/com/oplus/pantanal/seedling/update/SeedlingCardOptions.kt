// Stand-in for the vendor card SDK ("seedling"): display options sent with card data.
package com.oplus.pantanal.seedling.update

import com.oplus.pantanal.seedling.bean.CancelPanelActionConfigEnum
import com.oplus.pantanal.seedling.bean.PanelActionEnum
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum

class SeedlingCardOptions {
    var pageId: String? = null
    var grade: Int = 0
    var milestone: Boolean = false
    val isMilestone: Boolean
        get() = milestone
    var remindType: Int = 0
    var notificationIdList: List<Int>? = null
    var showHostMap: Map<SeedlingHostEnum, Boolean>? = null
    var lockScreenShowHostMap: Map<SeedlingHostEnum, Boolean>? = null
    var panelActionConfigMap: Map<PanelActionEnum, CancelPanelActionConfigEnum>? = null

    override fun toString(): String =
        "SeedlingCardOptions(pageId=$pageId, grade=$grade, milestone=$milestone, remindType=$remindType, " +
            "notificationIdList=$notificationIdList, showHostMap=$showHostMap, " +
            "lockScreenShowHostMap=$lockScreenShowHostMap, panelActionConfigMap=$panelActionConfigMap)"
}
