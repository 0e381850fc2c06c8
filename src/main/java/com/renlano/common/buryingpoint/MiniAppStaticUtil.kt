/*
 * Reports two mini-app events to RecorderUserAction under the "mini_app" group, and logs each call
 * through DebugUtil after the report is made. The enter event sends an empty map. The continue
 * event carries a single "from" entry, and the public MINI_APP_CONTINUE_FROM_ constants are the
 * values offered for it, though any string is accepted.
 */
package com.renlano.common.buryingpoint

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

object MiniAppStaticUtil {
    const val MINI_APP_CONTINUE_FROM_RECORDING = "recording"
    const val MINI_APP_CONTINUE_FROM_DEFAULT = "record_default"
    const val MINI_APP_CONTINUE_FROM_PERMISSION_DIALOG = "permission_dialog"
    const val MINI_APP_CONTINUE_FROM_UPGRADE_NOTICE = "upgrade_notice"
    const val MINI_APP_CONTINUE_FROM_USER_NOTICE = "user_notice"

    private const val EVENT_GROUP_MINI_APP = "mini_app"
    private const val EVENT_ID_MINI_APP_CONTINUE = "miniapp_continue_action"
    private const val EVENT_KEY_MINI_APP_CONTINUE_FROM = "from"
    private const val EVENT_ID_ENTER_MINI_APP = "enter_mini_recorder"

    /**
     * 进入mini_app上报事件
     */
    @JvmStatic
    fun addEnterMiniAppEvent() {
        // The enter event has no parameters, so an empty map is passed instead of being left out.
        val map = hashMapOf<String, String>()
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            EVENT_GROUP_MINI_APP,
            EVENT_ID_ENTER_MINI_APP,
            map,
            false
        )
        DebugUtil.i("MiniAppStaticUtil", "addEnterMiniAppEvent")
    }

    /**
     * mini_app中点击“继续”按钮事件上报
     */
    @JvmStatic
    fun addMiniAppContinueEvent(from: String) {
        // from is passed unchecked; for example, MINI_APP_CONTINUE_FROM_PERMISSION_DIALOG sends
        // {"from": "permission_dialog"}.
        val map = hashMapOf(EVENT_KEY_MINI_APP_CONTINUE_FROM to from)
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            EVENT_GROUP_MINI_APP,
            EVENT_ID_MINI_APP_CONTINUE,
            map,
            false
        )
        DebugUtil.i("MiniAppStaticUtil", "addMiniAppContinueEvent")
    }
}
