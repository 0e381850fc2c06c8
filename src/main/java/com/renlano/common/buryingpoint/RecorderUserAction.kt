package com.renlano.common.buryingpoint

import android.content.Context
import com.renlano.base.utils.DebugUtil

/**
 * The one place where the app's statistics events go: a group id, an event id and the event's
 * values. Each event is written to the app's log.
 */
object RecorderUserAction {
    private const val TAG = "RecorderUserAction"

    @JvmStatic
    fun addCommonUserAction(context: Context?, groupId: Int, eventId: Int, map: Map<String, String>?, isRealTime: Boolean) {
        DebugUtil.d(TAG, "addCommonUserAction group=$groupId event=$eventId map=$map realTime=$isRealTime")
    }

    @JvmStatic
    fun addNewCommonUserAction(context: Context?, groupId: Int, eventId: String, map: Map<String, String>?, isRealTime: Boolean) {
        addNewCommonUserAction(context, groupId.toString(), eventId, map, isRealTime)
    }

    @JvmStatic
    fun addNewCommonUserAction(context: Context?, groupId: String, eventId: String, map: Map<String, String>?, isRealTime: Boolean) {
        DebugUtil.d(TAG, "addNewCommonUserAction group=$groupId event=$eventId map=$map realTime=$isRealTime")
    }
}
