/*
 * Command entry points for recording-summary features: capability checks, support reloads driven
 * by country, launching the notes app's summary screen, and summary callback registration. Most
 * functions pass straight through to SummarySupportManager, SummaryMetaChecker or
 * RecordSummaryManager. The two support checks chain device, feature and (for third-party records)
 * setting gates; each returns false at the first gate that fails and logs which one it was.
 * loadSupportSummaryByCountry stores a changed country code and then hands SummaryEnabler to
 * CoroutineUtils.doInIOThread.
 */
@file:JvmName("SummaryApi")

package app.summary2

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import com.renlano.base.utils.AppUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.databean.Record
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.NoteDbUtils
import com.renlano.common.utils.CoroutineUtils
import com.renlano.common.utils.EnableAppUtil
import com.renlano.modulerouter.summary.ISummaryCallback
import com.renlano.summary.RecordSummaryManager
import com.renlano.summary.data.Sentence
import app.summary3.SummaryEnabler
import app.summary3.SummaryMetaChecker
import app.summary3.SummarySupportManager
import annotation.Command
import appinfo.AppInfoUtils
import util.isFeatureSupported
import util.isRecordSummaryEnabled
import util.setSummaryFlag

@Command("getSupportRecordSummaryValue")
fun getSupportRecordSummaryValue(): MutableLiveData<kotlin.Boolean> {
    // Returns the shared LiveData itself, so all callers observe and can post to the same
    // instance.
    return SummarySupportManager.supportLiveData
}

@Command("isSupportGlobalSummary")
fun isSupportGlobalSummary(context: Context): Boolean {
    // 系统侧版本是否支持
    if (!(AppInfoUtils.getVersionCode(context, "com.oplus.rensalia") >= 400001)
        && !java.lang.Boolean.parseBoolean(AppInfoUtils.getMetaData(context, "com.coloros.ocrservice", "supportRensaLiaAndOcrService"))
    ) {
        // Reached only when both the version check and the metadata flag fail; either one passing
        // is enough to get past this gate.
        DebugUtil.w("SummaryApi", "isSupportGlobalSummary false by device enable")
        return false
    }

    // 实时语音识别能力是否支持
    if (!isFeatureSupported(context, "realtime_asr", null)) {
        DebugUtil.w("SummaryApi", "isSupportGlobalSummary false by asr not support")
        return false
    }

    // 总结能力是否支持
    if (!isFeatureSupported(context, "aigc_call_summary", null)) {
        DebugUtil.w("SummaryApi", "isSupportGlobalSummary false by summary not support")
        return false
    }
    // True only after the device, realtime speech recognition and summary gates all pass.
    return true
}

@Command("isSupportThirdRecordSummary")
fun isSupportThirdRecordSummary(context: Context): Boolean {
    // 系统侧版本是否支持
    if (!(AppInfoUtils.getVersionCode(context, "com.oplus.rensalia") >= 400001)
        && !java.lang.Boolean.parseBoolean(AppInfoUtils.getMetaData(context, "com.coloros.ocrservice", "supportRensaLiaAndOcrService"))
    ) {
        DebugUtil.w("SummaryApi", "isSupportThirdRecordSummary false by device enable")
        return false
    }

    // Unlike the global check, third-party records also need the record summary setting, and they
    // use audio recognition rather than realtime recognition.
    if (!isRecordSummaryEnabled(context)) {
        DebugUtil.w("SummaryApi", "isSupportThirdRecordSummary false by record summary enable")
        return false
    }

    // 语音识别能力是否支持
    if (!isFeatureSupported(context, "audio_asr", null)) {
        DebugUtil.w("SummaryApi", "isSupportThirdRecordSummary false by asr not support")
        return false
    }

    // 通话总结能力是否支持
    if (!isFeatureSupported(context, "aigc_call_summary", null)) {
        DebugUtil.w("SummaryApi", "isSupportThirdRecordSummary false by summary not support")
        return false
    }
    return true
}

@Command("loadSupportSummaryByCountry")
fun loadSupportSummaryByCountry(countryCode: String?) {
    // Plain equality, so a repeated code (including null twice) counts as unchanged, while going
    // from null to a code triggers a reload.
    if (countryCode != SummarySupportManager.countryCode) {
        DebugUtil.i(
            "SummarySupportManager",
            "loadSupportSummaryByCountry: country Changed, last = ${SummarySupportManager.countryCode}, new = $countryCode"
        )
        // Stored before the reload is scheduled, so a second call with the same code returns
        // early.
        SummarySupportManager.countryCode = countryCode
        CoroutineUtils.doInIOThread(
            SummaryEnabler,
            CoroutineUtils.getMainScope()
        )
    }
}

@Command("toNotesSummaryActivity")
fun toNotesSummaryActivity(
    context: Activity,
    callId: String,
    noteId: String,
    message: Int,
    funCallBack: (Boolean, AlertDialog?) -> Unit
) {
    DebugUtil.d("SummaryApi", "toNotesSummaryActivity noteId=$noteId")
    var packageName = AppUtil.getNotesPackageName()
    val appInstallEnabled = EnableAppUtil.isAppInstallEnabled(context, packageName)
    if (appInstallEnabled == 1) { // 未安装便签
        DebugUtil.w("SummaryApi", "toNotesSummaryPage return by not install")
        ToastManager.showShortToast(context, R.string.tip_summary_notes_uninstall)
        // Stale note data is cleared and the callback gets true with no dialog, the same outcome
        // as the version check below.
        NoteDbUtils.clearAllNoteData()
        funCallBack.invoke(true, null)
        return
    }

    // In this mode only a toast is shown, and the callback is not invoked.
    if (AppUtil.isBreathModeNotContainApp(context, packageName)) {
        ToastManager.showShortToast(context, R.string.current_mode_no_support_note)
        return
    }

    // 版本不支持
    if (!SummaryMetaChecker.isSummarySupported(context)) {
        DebugUtil.w("SummaryApi", "toNotesSummaryPage return by notes version lower")
        ToastManager.showShortToast(context, R.string.tip_notes_version_lower)
        NoteDbUtils.clearAllNoteData()
        funCallBack.invoke(true, null)
        return
    }

    // Disabled notes is checked after the version check, so an outdated disabled app gets the
    // version toast instead of the enable dialog.
    if (appInstallEnabled == 2) { // 应用被禁用
        DebugUtil.w("SummaryApi", "toNotesSummaryPage return by notes disabled")
        // The callback receives false together with the enable dialog that EnableAppUtil returns.
        funCallBack.invoke(
            false, EnableAppUtil.showEnableDialog(
                context, packageName,
                R.string.enable_request_title, R.string.summary_notes_disable_content
            )
        )
        return
    }

    val intent = Intent("com.oplus.note.action.OPEN_SUMMARY_NOTE")
    intent.setPackage(packageName)
    intent.putExtra("speech_log_id", callId)
    intent.putExtra("note_id", noteId)
    intent.putExtra("from_package", context.packageName)
    intent.putExtra("flag_new_task", true)
    // The message argument is used as the request code, which comes back with the activity result.
    context.startActivityForResult(intent, message)
}

@Command("clearContactSummaryFlag")
fun clearContactSummaryFlag(context: Context, displayName: String) {
    // Passing false resets the flag for the contact identified by display name.
    setSummaryFlag(context, displayName, false)
}

@Command("initSupportSummary")
fun initSupportSummary(isCallback: Boolean) {
    SummarySupportManager.loadSupportRecordSummary(isCallback)
}

@Command("isNoteSupport")
fun isNoteSupport(context: Context): Boolean {
    return SummaryMetaChecker.isSummarySupported(context)
}

@Command("registerSummaryCallback")
fun registerSummaryCallback(recordId: Long, listener: ISummaryCallback) {
    RecordSummaryManager.registerSummaryCallback(recordId, listener)
}

@Command("startSummary")
fun startSummary(from: String, mediaRecord: Record, sentenceList: MutableList<Sentence>?, markList: MutableList<MarkDataBean>?) {
    // Pre-checks run inside RecordSummaryManager, and the sentence and mark lists may be null.
    RecordSummaryManager.startSummaryWithPreCheck(
        from,
        mediaRecord,
        sentenceList,
        markList
    )
}

@Command("unregisterSummaryCallback")
fun unregisterSummaryCallback(callback: ISummaryCallback) {
    RecordSummaryManager.unregisterSummaryCallback(callback)
}
