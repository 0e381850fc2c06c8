/*
 * Top-level settings helpers, each tagged with a @Command string that in some cases differs from
 * the Kotlin function name. They read and write one preference flag for the record-mode red dot,
 * list settings page class names, start settings, privacy and external screens, and report
 * third-party recording support. JvmName gives Java callers the class name SettingsNavigator.
 */
@file:JvmName("SettingsNavigator")

package settings.nav

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import annotation.Command
import com.renlano.base.BaseApplication
import com.renlano.base.ext.isFlexibleWindow
import com.renlano.base.utils.PrefUtil
import com.renlano.setting.R
import com.renlano.common.flexible.FollowHandPanelUtils
import com.renlano.setting.about.RecordAboutActivity
import com.renlano.setting.opensource.OpenSourceActivity
import com.renlano.setting.privacypolicy.PrivacyPolicyActivity
import com.renlano.setting.setting.SettingRecorderActivity
import com.renlano.setting.setting.callsummary.ThirdAppRecordSupport

@Command("getShowRecordModeRedDot")
fun getNeedShowRecordModeRedDot(): Boolean {
    // Negates the stored flag: with nothing saved, the default false makes this return true, and
    // after setRecordModeRedDotShowed stores true it returns false.
    return !PrefUtil.getBoolean(BaseApplication.getAppContext(), "record_mode_redDot_visible", false)
}

@Command("getPageNameInSetting")
fun getPageNameInSetting(): Array<String> {
    // The last entry is a plain string rather than a class reference, so renaming that class would
    // not update it.
    return arrayOf(
        SettingRecorderActivity::class.java.name,
        RecordAboutActivity::class.java.name,
        OpenSourceActivity::class.java.name,
        "com.customer.feedback.sdk.activity.FeedbackActivity"
    )
}

@Command("launchBootRegPrivacy")
fun launchBootRegPrivacy(activity: Activity?, disableDialogFun: (AlertDialog) -> Unit) {
    // Does nothing for a null activity; disableDialogFun is passed unchanged to both launch
    // attempts.
    if (activity != null) {
        var launchStatus = MediaScanCompletedListener.launchActivity(activity, "com.coloros.bootreg", disableDialogFun)
        // Only a status of 1 triggers the second attempt; any other status ends the call.
        if (launchStatus == 1) {
            // Fall back to the user manual app
            MediaScanCompletedListener.launchActivity(activity, "com.oplus.opusermanual", disableDialogFun)
        }
    }
}

@Command("launchForResult")
fun launchForResult(fragment: Fragment, requestCode: Int) {
    val intent = Intent(fragment.context, SettingRecorderActivity::class.java)
    // Uses the caller's request code; overridePendingTransition must follow the start call to
    // apply to this transition.
    FollowHandPanelUtils.startActivityForResult(fragment, intent, requestCode)
    // Zoom transition when running in a flexible window
    if (fragment.activity.isFlexibleWindow()) {
        val act = fragment.getActivity()
        act?.overridePendingTransition(R.anim.coui_open_slide_enter_zoom, R.anim.coui_open_slide_exit_zoom)
    }
}

@Command("launchRecordPrivacy")
fun launchRecordPrivacy(activity: Activity?, type: Int) {
    if (activity == null) return
    val intent = Intent(activity, PrivacyPolicyActivity::class.java).apply {
        // The type is sent as the int extra "fragment_class_name_type".
        putExtra("fragment_class_name_type", type)
    }
    activity?.startActivity(intent)
}

@Command("setRecordModeRedDotShowed")
fun setRecordModeRedDotShowed() {
    // Marks the dot as shown, after which getNeedShowRecordModeRedDot returns false.
    PrefUtil.putBoolean(BaseApplication.getAppContext(), "record_mode_redDot_visible", true)
}

@Command("isSupportTripartiteAudioMonitor")
fun isSupportTripartiteAudioMonitor(): Boolean {
    // Delegates entirely to ThirdAppRecordSupport.
    return ThirdAppRecordSupport.isThirdAppRecordSupported()
}
