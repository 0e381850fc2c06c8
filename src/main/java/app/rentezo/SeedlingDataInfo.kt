/*
 * Holds one snapshot of recorder state (elapsed time, status, mark time, button states, save state
 * and file name) and turns it into card text and JSON fields. The time strings are built on demand
 * and cached, and getTimeTexts(true) rebuilds them. getStatusText and putCardAndSaveInfo also read
 * global recorder state through RecorderViewModelBridge and RecordStatus2 at call time, so their
 * output depends on more than the fields stored here. equals and hashCode compare snapshots by
 * their displayed values.
 */
package app.rentezo

import app.recorder.viewmodel.RecordStatus2
import app.recorder.viewmodel.RecorderViewModel
import com.renlano.base.BaseApplication
import com.renlano.base.ext.title
import com.renlano.base.utils.AppUtil
import com.renlano.base.utils.TimeUtils
import com.renlano.common.R
import org.json.JSONObject
import recorder.bridge.RecorderViewModelBridge

/**
 * Seedling磁贴展示数据
 */
class SeedlingDataInfo(
    var curTime: Long = -1,  // 已录制的时间
    var curStatus: Int = -1, // 录音的状态
    var curMarkTime: Long = -1,   // 当前标记的时间
    var markEnable: Boolean? = null, // mark按钮是否可用
    var recordEnable: Boolean? = null, // 录音按钮是否可用
    var saveFileState: Int? = -1, // 保存文件提示状态
    var fileName: String? = null, // 保存文件名称
) {

    companion object {
        /**
         * Lazy in the companion, so the metadata check runs at most once per process and all
         * instances share its result.
         */
        internal val entranceBgColorLazy =
            lazy { AppUtil.metaDataEquals("com.oplus.systemui.plugins", "entranceBgColor") }
    }

    /**
     * Filled only by getTimeTexts and also read directly by hashCode, so the hash reflects
     * whatever texts were last generated. It stays null until a call sees curTime >= 0.
     */
    private var cachedTimeTexts: Array<String>? = null
    var extraTexts: Array<String>? = null

    /**
     * 获取界面显示时间，强制刷新或无缓存时重新生成
     */
    fun getTimeTexts(forceRefresh: Boolean): Array<String>? {
        // Texts are rebuilt only when a time is known. With curTime still -1, the previous cache
        // (or null) is returned unchanged even if forceRefresh is true. Element 0 is the formatted
        // time and element 1 is the duration hint.
        if (curTime >= 0 && (forceRefresh || cachedTimeTexts.isNullOrEmpty())) {
            cachedTimeTexts = arrayOf(
                TimeUtils.getFormatTimeExclusiveMill(curTime),
                TimeUtils.getDurationHint(BaseApplication.getAppContext(), curTime)
            )
        }
        return cachedTimeTexts
    }

    /**
     * 获取状态栏文字
     */
    fun getStatusText(): Pair<String, String> {
        // Any last status other than -1 wins over curStatus, so the saving texts are shown even
        // while curStatus is 1 or 2. The first element is the visible text and the second is the
        // talk-back text.
        return if (RecorderViewModelBridge.getLastStatus() != -1) {
            Pair(
                BaseApplication.getAppContext().getString(R.string.is_saving),
                BaseApplication.getAppContext().getString(R.string.is_saving_talk_back)
            )
        } else when (curStatus) {
            1 -> {
                Pair(
                    BaseApplication.getAppContext().getString(R.string.recording),
                    BaseApplication.getAppContext().getString(R.string.recording_notify_talk_back)
                )
            }

            // Paused. The call-specific message is used when the bridge reports that the pause
            // came from an audio mode change. Both elements use the same string.
            2 -> {
                if (RecorderViewModelBridge.isAudioModeChangePause()) {
                    val text =
                        BaseApplication.getAppContext().getString(R.string.state_call_record_paused)
                    Pair(text, text)
                } else {
                    val text = BaseApplication.getAppContext().getString(R.string.record_pause_tips)
                    Pair(text, text)
                }
            }

            else -> Pair("", "")
        }
    }

    /**
     * Both keys read the same cached array without forcing a refresh. With no time yet, both
     * values are null, and org.json's put then removes those keys instead of storing null.
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("timeText", getTimeTexts(false)?.getOrNull(0))
        json.put("timeDescription", getTimeTexts(false)?.getOrNull(1))
        json.put("logoDescription", BaseApplication.getAppContext().getString(R.string.app_name_main))
        return json
    }

    fun putCardAndSaveInfo(json: JSONObject) {
        if (entranceBgColorLazy.value) {
            // The backslash escapes Kotlin's string template, so the literal text $r('...') is
            // sent as a resource reference.
            json.put("cardBg", "\$r('colors.card_entrance_bg_color')") //entrance 版本背景色
        } else {
            json.put("cardBg", "\$r('colors.card_bg_color')") //非entrance 版本背景色
        }
        val status = RecorderViewModelBridge.getLastStatus()
        RecorderViewModel.getInstance()
        // The save button and showG1 are shown only when a recording has started and the last
        // status is -1, i.e. nothing is reported as saving.
        val saveBtnNoSave = RecordStatus2.isRecordStarted() && status == -1
        if (saveBtnNoSave) {
            json.put("saveBtn", BaseApplication.getAppContext().getString(R.string.rename_save))
        }
        json.put("showG1", saveBtnNoSave)
        RecorderViewModel.getInstance()
        // Example: with last status 2, the card links even if no recording is running; with any
        // other non -1 status, cardClickType is an empty string.
        json.put(
            "cardClickType", if ((RecordStatus2.isRecordStarted() && status == -1)
                || (status == 2)
            ) "deeplink" else ""
        )//是否有卡片跳转
        // 0 and 1 show saving, 2 shows success and 3 shows failure. For -1, null or any other
        // value, no save keys are written. Only case 2 also writes the raw, untitled fileName key.
        when (saveFileState) {
            0, 1 -> {
                json.put("saveLottie", "\$r('images.lottie_saving')")
                json.put("saveContent", fileName.title())
                json.put(
                    "saveTitle",
                    BaseApplication.getAppContext().getString(R.string.is_saving)
                )
                json.put("saveTitle2", BaseApplication.getAppContext().getString(R.string.is_saving))
                json.put("fileName2", fileName.title())
            }

            2 -> {
                json.put("saveLottie", "\$r('images.lottie_save_success')")
                json.put(
                    "saveContent",
                    BaseApplication.getAppContext().getString(R.string.click_to_view)
                )
                json.put(
                    "saveTitle",
                    BaseApplication.getAppContext().resources.getString(
                        R.string.recorder_saved,
                        fileName.title()
                    )
                )
                json.put("fileName", fileName)
                json.put(
                    "saveTitle2",
                    BaseApplication.getAppContext().resources.getString(
                        R.string.save_as_v2,
                        BaseApplication.getAppContext().resources.getString(R.string.app_name_main)
                    )
                )
                json.put("fileName2", fileName.title())
            }

            3 -> {
                json.put("saveLottie", "\$r('images.lottie_save_fail')")
                json.put("saveContent", fileName.title())
                json.put(
                    "saveTitle",
                    BaseApplication.getAppContext().getString(R.string.save_failed)
                )
                json.put("saveTitle2", BaseApplication.getAppContext().getString(R.string.save_failed))
                json.put("fileName2", fileName.title())
            }
        }


    }

    /**
     * Copies the three texts as given. Null arguments make org.json drop the corresponding key.
     */
    fun putDurationFields(
        json: JSONObject,
        minuteText: String?,
        minuteSeparator: String?,
        secondText: String?
    ) {
        json.put("minuteText", minuteText)
        json.put("minuteSeparator", minuteSeparator)
        json.put("secondText", secondText)
    }

    /**
     * fileName is not compared, and curTime counts only through the time texts.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is SeedlingDataInfo) {
            return false
        }
        // The other object's cached texts are compared against this object's freshly regenerated
        // ones, so calling equals refreshes this object's cache. contentEquals treats two null
        // arrays as equal.
        if (!other.getTimeTexts(false).contentEquals(getTimeTexts(true))) {
            return false
        }
        if (other.curMarkTime != curMarkTime) {
            return false
        }
        if (other.markEnable != markEnable) {
            return false
        }
        if (other.curStatus != curStatus) {
            return false
        }
        if (other.recordEnable != recordEnable) {
            return false
        }
        if (other.saveFileState != saveFileState) {
            return false
        }
        return true
    }

    /**
     * Combines the compared fields with the usual multiplier of 31, using the current cache
     * contents rather than regenerating them.
     */
    override fun hashCode(): Int {
        var result = curStatus
        result = 31 * result + (markEnable?.hashCode() ?: 0)
        result = 31 * result + (recordEnable?.hashCode() ?: 0)
        result = 31 * result + (cachedTimeTexts?.contentHashCode() ?: 0)
        result = 31 * result + curMarkTime.hashCode()
        result = 31 * result + (saveFileState?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SeedlingDataInfo(curTime=$curTime, curStatus=$curStatus, curMarkTime=$curMarkTime, markEnable=$markEnable, recordEnable=$recordEnable, saveFileState=$saveFileState, fileName=$fileName)"
    }
}
