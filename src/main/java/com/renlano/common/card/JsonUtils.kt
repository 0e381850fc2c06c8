/*
 * Builds and updates the key/value data that drives the small recording card, with one writer per
 * recorder state (initial, recording, paused, resumed, done). Each writer sets a fixed group of
 * keys: index, CSS class names, the doneDisable flags, the time text, and resource expressions.
 * The resource expressions are stored wrapped in {{ }}. All writes go through the putAll
 * extension, so listed keys are overwritten and any other keys keep their values. The done-state
 * writer also clears the saveClick flag on RecordSeedlingSmallCardWidgetProvider, which the save
 * click in RecordCardEventProvider sets.
 */
package com.renlano.common.card

import com.renlano.common.permission.PermissionUtils
import org.json.JSONObject

object JsonUtils {
   /**
    * Writes the idle-card defaults. When init is false it also sets nopermission to true. When
    * init is true, nopermission is not written, so any earlier value stays until updateJsonData
    * recomputes it.
    */
   @JvmStatic
   fun initializeJsonData(jsonData: JSONObject, init: Boolean){
        jsonData.putAll(pairs = arrayOf("index" to 0,
                "recordStateIcon" to "{{\$r('images.default')}}",
                "recordStateTxt" to "{{\$t('strings.app_name_main')}}",
                "timeTxtClass" to "timeTxt2pause",
                "timeText" to "00:00",
                "recordBtnClass" to "recordBtn2done",
                "doneDisable2" to true, "doneDisable1" to true,
                "pauseBtnClass" to "pause2done",
                "doneBtnClass" to "doneBtn2resume"
        ))
        if (!init){
            jsonData.put("nopermission", !init)
        }
    }

    /**
     * Selects the long time class by text length. "00:00" (5 chars) keeps its class, while
     * "1:00:00" (7 chars) gets timeTxt2pauseLong. Shorter text later does not switch it back here.
     */
    @JvmStatic
    fun parseTimeTxtClass(jsonData: JSONObject?) {
        var keyValue = jsonData?.getString("timeText")
        if (keyValue != null && keyValue.length > 5) {
            jsonData?.put("timeTxtClass", "timeTxt2pauseLong")
        }
    }

    /**
     * Wraps a bare resource expression for the four known icons in {{ }}; the recording icon also
     * sets the recording status text. Any other icon value, including one already wrapped, is left
     * unchanged. The state and permission steps then run in order.
     */
    @JvmStatic
    fun updateJsonData(jsonData: JSONObject?, state: Int) {
        var keyValue = jsonData?.getString("recordStateIcon")
        when (keyValue) {
            "\$r('images.disable_paused')" -> {
                jsonData?.put("recordStateIcon", "{{\$r('images.disable_paused')}}"
                )
            }
            "\$r('images.disable_recording')" -> {
                jsonData?.put("recordStateIcon", "{{\$r('images.disable_recording')}}"
                )
            }
            "\$r('images.paused')" -> {
                jsonData?.put("recordStateIcon",
                        "{{\$r('images.paused')}}")
            }
            "\$r('images.recording')" -> {
                jsonData?.put("recordStateIcon",
                        "{{\$r('images.recording')}}")
                jsonData?.put("recordStateTxt",
                        "{{\$t('strings.recording')}}")
            }
        }

        // Runs after the mapping above, so a state of -1 replaces whatever icon was just written
        // with the default icon.
        if (state == -1 && jsonData != null) {
            jsonData.put("recordStateIcon",
                    "{{\$r('images.default')}}")
        }

        // 只要读取或录制任一权限被拒绝，就显示无权限状态
        val hasPermission = PermissionUtils.hasReadAudioPermission() && PermissionUtils.hasRecordAudioPermission()
        // Both permissions must be granted for nopermission to be false. The check runs even when
        // jsonData is null; only the write is skipped.
        jsonData?.put("nopermission", !hasPermission)
    }

    /**
     * Pause moves the card to index 1 and enables the first done control while leaving
     * doneDisable2 untouched.
     */
    @JvmStatic
    fun updateJsonDataForPauseState(jsonData: JSONObject?) {
        if (jsonData != null) {    //暂停状态
            jsonData.putAll(pairs = arrayOf("index" to 1, "doneDisable1" to false,
                    "recordBtnClass" to "recordBtn2pause",
                    "timeTxtClass" to "timeTxt2pause"))
        }
    }

    /**
     * Same values as initializeJsonData except timeTxt2done for the time class, and nopermission
     * is not touched.
     */
    @JvmStatic
    fun updateJsonDataForInitState(jsonData: JSONObject?) {
        // 初始化状态
        jsonData?.putAll(pairs = arrayOf("index" to 0,
                "timeText" to "00:00",
                "recordStateIcon" to "{{\$r('images.default')}}",
                "recordStateTxt" to "{{\$t('strings.app_name_main')}}",
                "timeTxtClass" to "timeTxt2done",
                "recordBtnClass" to "recordBtn2done",
                "doneDisable2" to true, "doneDisable1" to true,
                "pauseBtnClass" to "pause2done",
                "doneBtnClass" to "doneBtn2resume"
        ))
    }

    @JvmStatic
    fun updateJsonDataForDoneState(jsonData: JSONObject?) {
        if (jsonData != null) {
            jsonData?.putAll(pairs = arrayOf("index" to 2,
                "timeText" to "00:00",
                "doneDisable2" to false,
                "pauseBtnClass" to "pause2done",
                "doneBtnClass" to "doneBtn2done"
                ))
        }
        // Runs whether or not jsonData is null, so finishing clears the flag set by the save
        // click.
        RecordSeedlingSmallCardWidgetProvider.saveClick = false
    }


    /**
     * Only the time and recording icon/text are set, so the card can show recording before the
     * service reports any state.
     */
    @JvmStatic
    fun updateJsonDataForRecordBtn(jsonData: JSONObject?) {
        if (jsonData != null) {
            jsonData.putAll(pairs = arrayOf("timeText" to "00:00",
                    "recordStateIcon" to "{{\$r('images.recording')}}",
                    "recordStateTxt" to "{{\$t('strings.recording')}}"))
        }
    }

    /**
     * Returns to index 0 and disables both done controls.
     */
    @JvmStatic
    fun updateJsonDataToResumeState(jsonData: JSONObject?) {
        // 暂停/恢复录音时，更新时间 Class
        if (jsonData != null) {
            jsonData.putAll(pairs = arrayOf("index" to 0, "pauseBtnClass" to "pause2resume",
                "doneBtnClass" to "doneBtn2resume", "timeTxtClass" to "timeTxt2pause",
                "recordBtnClass" to "recordBtn2pause", "doneDisable2" to true,
                "doneDisable1" to true))
        }
    }

    /**
     * 重置小卡片数据为暂停状态
     * @param jsonData JSON 对象
     */
    @JvmStatic
    fun updateJsonDataForPauseStateInReset(jsonData: JSONObject) {
        // Unlike updateJsonDataForPauseState, this also forces the paused icon and the
        // resume-style done button, and the parameter must not be null.
        jsonData.putAll(pairs = arrayOf("index" to 1, "doneDisable1" to false,
            "recordBtnClass" to "recordBtn2pause",
            "timeTxtClass" to "timeTxt2pause",
            "recordStateIcon" to "{{\$r('images.paused')}}",
            "doneBtnClass" to "doneBtn2resume"
            ))
    }
}
