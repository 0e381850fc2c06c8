/*
 * Builds the privacy settings screen from an XML preference resource and routes all preference
 * clicks through onPreferenceClick. Statement rows start the record-privacy page, and the withdraw
 * row opens a confirmation dialog. The enabled state and summary of the withdraw row are derived
 * from PermissionUtils' next action, both when the view is created and whenever a refresh is
 * requested.
 */
package app.privacy2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference
import app.privacy3.PrivacyPolicyCallback
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.common.base.IFragmentCallback
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.widget.AutoIndentPreferenceFragment
import com.renlano.setting.R
import settings.nav.launchRecordPrivacy

/**
 * The privacy page of the settings: the privacy policy, the personal information collected, the
 * information shared with third parties, and the withdrawal of consent. Each statement opens in its
 * own page; withdrawing resets the start flow to the user notice and reports fail type 7 to the
 * activity.
 */
class PrivacyPolicyFragment : AutoIndentPreferenceFragment(),
    IFragmentCallback, Preference.OnPreferenceClickListener {

    /**
     * Looked up in onCreateView; it stays null if the XML has no such row, and every use is
     * null-safe.
     */
    private var withdrawPref: Preference? = null
    /**
     * Kept so that onDestroyView can dismiss a dialog that is still showing.
     */
    private var withdrawDialog: AlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        (activity as? AppCompatActivity)?.apply {
            view.findViewById<Toolbar>(R.id.toolbar)?.let { setSupportActionBar(it) }
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setTitle(R.string.privacy_policy_settings_title)
            }
        }
        // The preferences are looked up only after super.onCreateView has returned the view; a key
        // missing from the XML is skipped silently.
        for (key in STATEMENT_KEYS) {
            findPreference<Preference>(getString(key))?.onPreferenceClickListener = this
        }
        withdrawPref = findPreference(getString(R.string.privacy_policy_settings_withdrawn_key))
        withdrawPref?.onPreferenceClickListener = this
        updateWithdrawState()
        return view
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.privacy_policy_settings, rootKey)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // A quick repeat click is ignored. Returning false in every case leaves the preference's
        // own click handling free to run.
        if (ClickUtils.isQuickClick()) {
            return false
        }
        val key = preference.key
        if (key == getString(R.string.privacy_policy_settings_withdrawn_key)) {
            showWithdrawDialog()
        } else {
            // The matched string resource id, not the key text, is passed to launchRecordPrivacy;
            // a key that matches no statement does nothing.
            STATEMENT_KEYS.firstOrNull { getString(it) == key }?.let {
                launchRecordPrivacy(activity, it)
            }
        }
        return false
    }

    /**
     * Refresh requests come after a withdrawal: the withdraw row follows the consent state.
     */
    override fun onFragmentRefresh() {
        updateWithdrawState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        withdrawDialog?.takeIf { it.isShowing }?.dismiss()
        withdrawDialog = null
    }

    private fun updateWithdrawState() {
        // Consent counts as given whenever the next action is anything other than showing the user
        // notice. After withdraw stores that action, the row turns disabled and shows the
        // withdrawn summary.
        val agreed = PermissionUtils.getNextAction() != PermissionUtils.SHOULD_SHOW_USER_NOTICE
        withdrawPref?.isEnabled = agreed
        withdrawPref?.setSummary(if (agreed) R.string.privacy_policy_withdraw_summary else R.string.privacy_policy_withdrawn_summary)
    }

    private fun showWithdrawDialog() {
        // Without an attached context, no dialog is shown.
        val context = context ?: return
        withdrawDialog = AlertDialog.Builder(context)
            .setTitle(R.string.privacy_policy_withdraw_dialog_title)
            .setMessage(R.string.privacy_policy_withdraw_dialog_message)
            .setPositiveButton(R.string.privacy_policy_withdraw_confirm) { _, _ -> withdraw() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun withdraw() {
        DebugUtil.i(TAG, "withdraw consent")
        val context = context ?: return
        // The order matters: the stored action changes first, so the row refresh and the activity
        // both see the withdrawn state. A host that is not a PrivacyPolicyCallback gets no notice.
        PermissionUtils.setNextAction(context, PermissionUtils.SHOULD_SHOW_USER_NOTICE)
        updateWithdrawState()
        (activity as? PrivacyPolicyCallback)?.onPrivacyPolicyFail(TYPE_WITHDRAWN)
    }

    companion object {
        private const val TAG = "PrivacyPolicyFragment"
        const val TYPE_WITHDRAWN = 7
        /**
         * The statement rows, matched against the clicked key in this order.
         */
        private val STATEMENT_KEYS = intArrayOf(
            R.string.privacy_policy_settings_policy_key,
            R.string.privacy_policy_settings_collection_key,
            R.string.privacy_policy_settings_share_key
        )
    }
}
