/*
 * Reports trim-screen user actions to RecorderUserAction, each as one event under the numeric
 * group 2000708 and the event id "event_trim". Each method builds a one-entry map whose key names
 * the action. Methods without a parameter always send "0" as the value, while the methods that
 * take a value pass the caller's string through unchanged. The object holds no state, so the
 * methods can be called in any order. Each call uses the application context from BaseApplication
 * and passes false as the last argument.
 */
package com.renlano.common.buryingpoint

import com.renlano.base.BaseApplication

/**
 * ClassName: CuttingStaticsUtil
 * Desc: 巧剪使用到的埋点打点
 */
object CuttingStaticsUtil {

    @JvmStatic
    fun addTrimExtract() {
        // The key alone identifies the action and "0" is fixed, so every call sends the same
        // payload, {"trim_extract": "0"}.
        val map = hashMapOf("trim_extract" to "0")
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            2000708,
            "event_trim",
            map, false
        )
    }

    @JvmStatic
    fun addTrimDragPreview() {
        val map = hashMapOf("trim_drag_preview" to "0")
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            2000708,
            "event_trim",
            map, false
        )
    }

    @JvmStatic
    fun addCutTrimPlayPause(value: String) {
        // The caller's value is stored without any check, so an empty string is still reported, as
        // {"trim_play_pause": ""}.
        val map = hashMapOf("trim_play_pause" to value)

        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            2000708,
            "event_trim",
            map, false
        )
    }

    @JvmStatic
    fun addCutTrimDialogSaveCancel(value: String) {
        val map = hashMapOf("trim_dialog_save_cancel" to value)
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            2000708,
            "event_trim",
            map, false
        )
    }

    @JvmStatic
    fun addCutTrimSave(value: String) {
        val map = hashMapOf("trim_save" to value)
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            2000708,
            "event_trim",
            map, false
        )
    }

    @JvmStatic
    fun addTrimDelete() {
        val map = hashMapOf("trim_delete" to "0")
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            2000708,
            "event_trim",
            map, false
        )
    }

    @JvmStatic
    fun doCutStart() {
        // doCutStart and doCutEnd follow the same pattern as the add methods and differ only in
        // their key: "trim_set_start" here and "trim_set_end" below.
        val map = hashMapOf("trim_set_start" to "0")
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            2000708,
            "event_trim",
            map, false
        )
    }

    @JvmStatic
    fun doCutEnd() {
        val map = hashMapOf("trim_set_end" to "0")
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            2000708,
            "event_trim",
            map, false
        )
    }

    @JvmStatic
    fun addActionSaveClipNameEdit() {
        val map = hashMapOf("trim_edit_name" to "0")
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            2000708,
            "event_trim",
            map, false
        )
    }


    @JvmStatic
    fun addPlayMoreTrim() {
        val map = hashMapOf("play_more_trim" to "0")
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            2000708,
            "event_trim",
            map, false
        )
    }

    @JvmStatic
    fun addCutTrimCancle(value: String) {
        // The key is sent exactly as spelled here, so renaming it changes the key in every report
        // this method makes.
        val map = hashMapOf("trim_cancle" to value)
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            2000708,
            "event_trim",
            map, false
        )
    }

    @JvmStatic
    fun addCutTrimMenuSave() {
        val map = hashMapOf("trim_menu_save" to "0")
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            2000708,
            "event_trim",
            map, false
        )
    }

    @JvmStatic
    fun addTrimDragWave() {
        val map = hashMapOf("trim_drag_wave" to "0")
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            2000708,
            "event_trim",
            map, false
        )
    }
}
