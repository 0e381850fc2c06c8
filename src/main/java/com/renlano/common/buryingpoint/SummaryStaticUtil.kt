/*
 * Reports clicks on and exposures of the summary buttons to RecorderUserAction under the "summary"
 * group, with one event id for each pair of button and action. Every event carries a "from" entry
 * naming where it happened, and the public EVENT_FROM_ constants are the values provided for it.
 * Only the start-summary click adds a second entry, which turns a negative integer error code into
 * one of the EVENT_ERROR_ strings.
 */
package com.renlano.common.buryingpoint

import com.renlano.base.BaseApplication

object SummaryStaticUtil {
    private const val EVENT_GROUP_SUMMARY = "summary"
    private const val EVENT_ID_CLICK_START_SUMMARY = "click_start_summary"
    private const val EVENT_ID_CLICK_VIEW_SUMMARY = "click_view_summary"
    private const val EVENT_ID_SHOW_START_SUMMARY = "show_start_summary"
    private const val EVENT_ID_SHOW_VIEW_SUMMARY = "show_view_summary"
    private const val EVENT_KEY_FROM = "from"

    /**
     * These are public so callers can pass the same from strings that appear in all four summary
     * events.
     */
    const val EVENT_FROM_MAIN = "main"
    const val EVENT_FROM_AUDIO = "audio"
    const val EVENT_FROM_SEARCH = "search"
    const val EVENT_FROM_RECORD = "record"
    const val EVENT_FROM_CONVERT = "convert"

    /**
     * Only addClickStartSummaryEvent writes this key, and only when its errorCode matches a known
     * error.
     */
    private const val EVENT_KEY_ERROR_CODE = "errorCode"
    const val EVENT_ERROR_WARN_DURATION = "warn_duration"
    const val EVENT_ERROR_MIN_DURATION = "min_duration"
    const val EVENT_ERROR_MAX_DURATION = "max_duration"
    const val EVENT_ERROR_NETWORK = "network"
    const val EVENT_ERROR_FORMAT = "format"
    const val EVENT_ERROR_SIZE = "size"
    const val EVENT_ERROR_SUPER_POWER_MODE = "superPowerMode"

    /**
     * 查看摘要按钮点击事件
     */
    @JvmStatic
    fun addClickViewSummaryEvent(from: String) {
        val map = hashMapOf(EVENT_KEY_FROM to from)
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            EVENT_GROUP_SUMMARY,
            EVENT_ID_CLICK_VIEW_SUMMARY,
            map,
            false
        )
    }

    /**
     * 生成摘要按钮点击事件
     */
    @JvmStatic
    fun addClickStartSummaryEvent(from: String, errorCode: Int) {
        val map = hashMapOf(EVENT_KEY_FROM to from)
        // Codes -8 through -3 and -1 each map to a string. The code -2, zero, positive values and
        // any other code fall through to null.
        val errorMsg = when (errorCode) {
            -8 -> EVENT_ERROR_SUPER_POWER_MODE //超级省电模式
            -7 -> EVENT_ERROR_NETWORK //无网络
            -6 -> EVENT_ERROR_MAX_DURATION //最大时长超过限制
            -5 -> EVENT_ERROR_WARN_DURATION //录音时长存在警告
            -4 -> EVENT_ERROR_MIN_DURATION //录音时长过短
            -3 -> EVENT_ERROR_SIZE //文件大小超过限制
            -1 -> EVENT_ERROR_FORMAT //格式异常
            else -> null
        }
        // Example: from "audio" with errorCode -7 sends {"from": "audio", "errorCode": "network"},
        // while errorCode 0 sends only {"from": "audio"}.
        errorMsg?.let {
            map[EVENT_KEY_ERROR_CODE] = it
        }

        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            EVENT_GROUP_SUMMARY,
            EVENT_ID_CLICK_START_SUMMARY,
            map,
            false
        )
    }

    /**
     * 生成摘要按钮曝光事件
     */
    @JvmStatic
    fun addShowStartSummaryEvent(from: String) {
        val map = hashMapOf(EVENT_KEY_FROM to from)
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            EVENT_GROUP_SUMMARY,
            EVENT_ID_SHOW_START_SUMMARY,
            map,
            false
        )
    }

    /**
     * 查看摘要按钮曝光事件
     */
    @JvmStatic
    fun addShowViewSummaryEvent(from: String) {
        val map = hashMapOf(EVENT_KEY_FROM to from)
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(),
            EVENT_GROUP_SUMMARY,
            EVENT_ID_SHOW_VIEW_SUMMARY,
            map,
            false
        )
    }


}
