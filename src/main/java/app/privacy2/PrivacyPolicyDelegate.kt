package app.privacy2

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.privacy3.LifecycleDelegate
import app.privacy3.PrivacyPolicyCallback
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.setting.R
import com.renlano.common.base.PrivacyPolicyBaseActivity
import com.renlano.common.permission.PermissionUtils

/**
 * Runs the user notice of the privacy policy for one activity. The host activity drives it:
 * onStop shows the notice while the start flow still waits for it (next action 0), onResume
 * dismisses it once it was agreed to elsewhere, onDestroy dismisses it where no notice belongs
 * (the privacy policy page), onPause releases it with the activity. Agreeing moves the start flow
 * on to the permissions and reports success type 1; declining reports fail type 1 and closes the
 * activity. The links of the notice text (privacy policy, personal information collected) are
 * passed to the callback as spans 0 and 1.
 */
class PrivacyPolicyDelegate(
    private val activity: AppCompatActivity,
    private val policyType: Int,
    private val callback: PrivacyPolicyCallback?
) : LifecycleDelegate {

    private var noticeDialog: AlertDialog? = null
    private var lastShowType: Int? = null

    override fun onCreate() {
        DebugUtil.i(TAG, "onCreate policyType = $policyType")
    }

    override fun onRestoreState(savedInstanceState: Bundle) {
        if (savedInstanceState.containsKey(KEY_LAST_SHOW_TYPE)) {
            lastShowType = savedInstanceState.getInt(KEY_LAST_SHOW_TYPE)
        }
    }

    override fun onSaveState(outState: Bundle) {
        lastShowType?.let { outState.putInt(KEY_LAST_SHOW_TYPE, it) }
    }

    override fun onStart() {
        DebugUtil.i(TAG, "onStart next action = ${PermissionUtils.getNextAction()}")
    }

    /**
     * The notice was agreed to in another activity meanwhile: the dialog here is dropped.
     */
    override fun onResume() {
        if (PermissionUtils.getNextAction() != PermissionUtils.SHOULD_SHOW_USER_NOTICE) {
            dismissNotice()
        }
    }

    override fun onPause() {
        dismissNotice()
    }

    /**
     * Shows the user notice when the start flow waits for it and none is showing.
     */
    override fun onStop() {
        if (PermissionUtils.getNextAction() != PermissionUtils.SHOULD_SHOW_USER_NOTICE) {
            return
        }
        if (noticeDialog?.isShowing == true || activity.isFinishing || activity.isDestroyed) {
            return
        }
        showUserNotice()
    }

    override fun onDestroy() {
        dismissNotice()
    }

    /**
     * The dialog is built again so its layout follows the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (noticeDialog?.isShowing == true) {
            dismissNotice()
            showUserNotice()
        }
    }

    /**
     * The convert statement is part of the user notice, so it counts as agreed once the notice is.
     */
    override fun hasConvertPermission(): Boolean {
        return PermissionUtils.getNextAction() != PermissionUtils.SHOULD_SHOW_USER_NOTICE
    }

    override fun getLastShowPolicyDialogType(): Int? = lastShowType

    private fun showUserNotice() {
        DebugUtil.i(TAG, "showUserNotice policyType = $policyType")
        val policy = activity.getString(R.string.privacy_policy_link_text)
        val personalInfo = activity.getString(R.string.personal_info_link_text)
        val text = activity.getString(R.string.privacy_policy_user_notice_view_info, policy, personalInfo)
        val message = SpannableStringBuilder(text)
        addLink(message, text, policy, SPAN_POLICY)
        addLink(message, text, personalInfo, SPAN_PERSONAL_INFO)
        val messageView = TextView(activity).apply {
            val padding = (resources.displayMetrics.density * 24).toInt()
            setPadding(padding, padding / 2, padding, 0)
            setText(message)
            movementMethod = LinkMovementMethod.getInstance()
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.full_page_statement_statement_title)
            .setView(messageView)
            .setCancelable(false)
            .setPositiveButton(R.string.full_page_statement_button_text) { _, _ -> onAgree() }
            .setNegativeButton(R.string.full_page_statement_deny_title) { _, _ -> onDecline() }
            .create()
        dialog.setOnDismissListener(DialogInterface.OnDismissListener {
            if (noticeDialog === it) {
                noticeDialog = null
                PrivacyPolicyBaseActivity.syncPrivacyDialogShowingType = null
            }
        })
        dialog.setCanceledOnTouchOutside(false)
        noticeDialog = dialog
        lastShowType = TYPE_USER_NOTICE
        PrivacyPolicyBaseActivity.syncPrivacyDialogShowingType = TYPE_USER_NOTICE
        dialog.show()
    }

    private fun addLink(message: SpannableStringBuilder, text: String, link: String, span: Int) {
        val start = text.indexOf(link)
        if (start < 0) {
            return
        }
        message.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                DebugUtil.i(TAG, "onClickSpan $span")
                callback?.onClickSpan(span)
            }
        }, start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * From Android 11 the non-EXP builds ask for all-file access first, the others go straight to
     * the runtime permissions.
     */
    private fun onAgree() {
        DebugUtil.i(TAG, "user notice agreed")
        val next = if (BaseUtil.isAndroidROrLater() && !BaseUtil.isEXP()) {
            PermissionUtils.SHOULD_REQUEST_ALL_FILE_PERMISSION
        } else {
            PermissionUtils.SHOULD_REQUEST_PERMISSIONS
        }
        PermissionUtils.setNextAction(activity, next)
        noticeDialog = null
        PrivacyPolicyBaseActivity.syncPrivacyDialogShowingType = null
        callback?.onPrivacyPolicySuccess(TYPE_USER_NOTICE)
    }

    private fun onDecline() {
        DebugUtil.i(TAG, "user notice declined")
        noticeDialog = null
        PrivacyPolicyBaseActivity.syncPrivacyDialogShowingType = null
        callback?.onPrivacyPolicyFail(TYPE_USER_NOTICE)
        activity.finish()
    }

    private fun dismissNotice() {
        val dialog = noticeDialog ?: return
        noticeDialog = null
        PrivacyPolicyBaseActivity.syncPrivacyDialogShowingType = null
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    companion object {
        private const val TAG = "PrivacyPolicyDelegate"
        private const val KEY_LAST_SHOW_TYPE = "key_last_show_policy_dialog_type"
        const val TYPE_USER_NOTICE = 1
        const val SPAN_POLICY = 0
        const val SPAN_PERSONAL_INFO = 1
    }
}
