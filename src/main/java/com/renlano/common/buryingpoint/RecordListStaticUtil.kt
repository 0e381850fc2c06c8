/*
 * Reports which recording list the user picked, as one "recording_list_type" entry under the
 * numeric group 2000701 and the event "event_record_list_type". VALUE_CALL_RECORDING and
 * VALUE_ALL_RECORDING are the two values defined here for that entry.
 */
package com.renlano.common.buryingpoint

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

object RecordListStaticUtil {

    private const val EVENT_CLICK_CALL_RECORDINGS = "event_record_list_type"
    private const val KEY_CLICK_RECORDINGS_LIST = "recording_list_type"

    // 通话录音
    const val VALUE_CALL_RECORDING = "CallRecordings"

    //所有录音
    const val VALUE_ALL_RECORDING = "AllRecordings"

    /**
     * 上报录音列表类型点击事件
     */
    @JvmStatic
    fun addClickRecordingList(groupType: String) {
        // groupType is not checked; for example, VALUE_ALL_RECORDING sends {"recording_list_type":
        // "AllRecordings"}.
        val map = hashMapOf(KEY_CLICK_RECORDINGS_LIST to groupType)
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            2000701,
            EVENT_CLICK_CALL_RECORDINGS,
            map,
            false
        )
        DebugUtil.i("RecordListStaticUtil", "addCloudTipsCardPopEvent")
    }

}
