/*
 * Sends conversion statistics through RecorderUserAction, one key and value per call.
 */
package com.renlano.common.buryingpoint

import com.renlano.base.BaseApplication

/**
 * Statistics of the conversion of recordings to text.
 */
object ConvertStaticsUtil {
    private fun add(key: String, value: String) {
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(), 2000704, "event_convert", hashMapOf(key to value), false
        )
    }

    @JvmStatic
    fun addConvertText() = add("convert_text", "0")

    @JvmStatic
    fun addLookText() = add("look_text", "0")

    /**
     * A null duration is sent as "0"; otherwise the number goes as decimal text, e.g. 1500L
     * becomes "1500".
     */
    @JvmStatic
    fun addConvertFileDuration(duration: Long?) = add("convert_file_duration", (duration ?: 0L).toString())
}
