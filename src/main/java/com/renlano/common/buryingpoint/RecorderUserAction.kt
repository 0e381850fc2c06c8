package com.renlano.common.buryingpoint

import android.content.Context
import com.renlano.base.utils.DebugUtil

/**
 * The one place where the app's statistics events go: a group id, an event id and the event's
 * values. The tracking SDK stand-in keeps no events, so an event is only logged here.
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
