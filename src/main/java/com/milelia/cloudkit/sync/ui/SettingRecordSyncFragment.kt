/*
 * Shows the cloud-sync settings screen with two switches, automatic sync and mobile-data sync, and
 * keeps them matched to the sync switch state held by CloudSyncManager. The switch preferences
 * never change themselves: each tap starts a coroutine that calls setSyncSwitch, opens a
 * confirmation dialog or starts the sign-in and guide flow, and only a successful result reaches
 * notifySwitchUi, which redraws both switches. The state is cached in mSyncSwitchState, reloaded
 * on every onResume, and also updated by a local logout broadcast and by TipStatusManager
 * callbacks. Turning sync on goes through network, permission and login checks, then the guide
 * dialog, whose result listener clears local data left by a previous account.
 */
package com.milelia.cloudkit.sync.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.garberex.appcompat.clickablespan.COUIClickableSpan
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.preference.COUISwitchPreference
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libguide.CloudSyncGuideDialogBuilder
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.milelia.cloudkit.R
import com.milelia.cloudkit.account.AccountBean
import com.milelia.cloudkit.account.AccountManager
import com.milelia.cloudkit.account.AccountPref
import com.milelia.cloudkit.account.IAccountInfoCallback
import com.milelia.cloudkit.sync.CloudSynStateHelper
import com.milelia.cloudkit.sync.SyncDataConstants
import com.milelia.cloudkit.tipstatus.CloudSwitchStatusHelper
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.milelia.cloudkit.utils.AlroLorUtils
import com.renlano.base.BaseActivity
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.NetworkUtils
import com.renlano.base.utils.ToastManager
import com.renlano.base.view.DeDuplicateInsetsCallback
import com.renlano.base.view.RootViewPersistentInsetsCallback
import com.renlano.common.db.CloudSyncRecorderDbUtil
import com.renlano.common.utils.ViewUtils
import com.renlano.common.utils.taskbar.TaskBarUtil
import com.renlano.common.widget.AutoIndentPreferenceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Listens for preference taps and for cloud switch changes. Both listeners are registered in
 * onCreateView and removed in onDestroy.
 */
class SettingRecordSyncFragment : AutoIndentPreferenceFragment(),
    Preference.OnPreferenceChangeListener, CloudSwitchStatusHelper.CloudSwitchStateChangeListener {

    companion object {
        private const val TAG = "SettingRecordSyncFragment"
        const val ACCOUNT_LOGOUT_RECEIVER = "account_logout_receiver"
    }

    private var mExitCloudSynDialog: AlertDialog? = null
    /**
     * Kept across configuration changes so the open guide can be re-laid out. It is cleared by
     * OnOpenSyncResultListener after each result.
     */
    private var mGuideDialogBuilder: CloudSyncGuideDialogBuilder? = null
    val SYN_AUTOMATIC = "automatic_syn"
    val SYN_ALLMOBILEDATA = "allow_data"
    var mAutomaticSyn: COUISwitchPreference? = null
    var mAllowMobileData: COUISwitchPreference? = null
    /**
     * Last known switch value. Any value above CLOSE.state is treated as open by
     * onPreferenceChange and openSync.
     */
    private var mSyncSwitchState = SwitchState.CLOSE.state

    /**
     * Uses the toolbar from the inflated root if it has one, otherwise the activity's toolbar. It
     * then turns on the up button and the title, and sets up edge-to-edge insets.
     */
    private fun initActionBar(root: View?) {
        root?.let {
            (activity as? AppCompatActivity)?.let { compatActivity ->
                compatActivity.setSupportActionBar(root.findViewById<COUIToolbar>(R.id.toolbar)
                    ?: compatActivity.findViewById(R.id.toolbar))

                val actionBar = compatActivity.supportActionBar
                actionBar?.run {
                    this.setDisplayHomeAsUpEnabled(true)
                }
                actionBar?.run {
                    this.setHomeButtonEnabled(true)
                }
                actionBar?.run {
                    this.setTitle(R.string.sync_record)
                }
                compatActivity.let(::initiateWindowInsets)
            }
        }
    }

    /**
     * Only for the FeatureOption.OPLUS_VERSION_EXP variant, where the automatic-sync summary
     * contains a tappable privacy statement.
     */
    private fun initAutomaticSynView() {
        if (FeatureOption.OPLUS_VERSION_EXP) {
            val privacyStatement = getString(R.string.cloudkit_privacy_statement)
            val allowPrivacyDesc = getString(
                R.string.cloudkit_automatic_settings_export,
                privacyStatement)
            val allowPrivacyDescSpan = SpannableStringBuilder(allowPrivacyDesc)
            val privacyIndex = allowPrivacyDesc.indexOf(privacyStatement)
            // The link is added only when the statement is found in the text.
            if (privacyIndex >= 0) {
                // This is the end index, not a length. For example, with the statement found at
                // index 10 and 17 characters long, the span covers 10 up to 27.
                val privacyLength = privacyIndex + privacyStatement.length
                val noticeTextSpan = COUIClickableSpan(BaseApplication.getAppContext())
                noticeTextSpan.setStatusBarClickListener { openPrivacy() }
                allowPrivacyDescSpan.setSpan(noticeTextSpan, privacyIndex, privacyLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            mAutomaticSyn?.summary = allowPrivacyDescSpan
        }
    }

    private fun initiateWindowInsets(activity: Activity) {
        // Draws behind the system bars, so the inset listener below must handle the navigation bar
        // area itself.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        val root = activity.findViewById<View>(R.id.root_layout) ?: return
        ViewCompat.setOnApplyWindowInsetsListener(root, object : RootViewPersistentInsetsCallback() {
            override fun onApplyInsets(view: View, windowInsets: WindowInsetsCompat) {
                super.onApplyInsets(view, windowInsets)
                DebugUtil.i(DeDuplicateInsetsCallback.TAG, "onApplyInsets")
                // The bottom inset of the navigation bar is passed so the task-bar helper can
                // choose the navigation colour for this activity.
                val navInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                TaskBarUtil.setNavigationColorOnSupportTaskBar(navInsets, activity,
                    (activity as? BaseActivity)?.navigationBarColor())
            }
        })
    }

    /**
     * Returns true only when a stored account id exists and differs from the cached login id. For
     * example, a blank stored id or matching ids both give false, so no data is cleared.
     */
    private fun checkUserIdChanged(context: Context): Boolean {
        val oldUId = AccountPref.getAccountUId(context)
        if (oldUId.isNullOrBlank() || oldUId == AccountManager.getInstance().getLoginIdFromCache(context)) {
            return false
        }
        return true
    }

    /**
     * Runs on IO after sync is opened. It wipes local sync status and cloud user data only when
     * the account has changed, then stores the current id so the next check compares against it.
     */
    private fun clearLastUserData() {
        lifecycleScope.launch(Dispatchers.IO) run@{
            context?.applicationContext?.let { applicationContext ->
                if (!checkUserIdChanged(applicationContext)) {
                    return@run
                }
                CloudSyncRecorderDbUtil.clearLocalSyncStatusForLogingout(applicationContext)
                CloudSyncManager.getInstance().clearUserDataOnLogout()
                AccountPref.setAccountUId(applicationContext,
                        AccountManager.getInstance().getLoginIdFromCache(applicationContext))
            }
        }
    }

    /**
     * The state is cached right away, but the switches are redrawn on Main because callers run on
     * IO or on binder and broadcast threads.
     */
    fun notifySwitchUi(syncStateSNew: Int) {
        mSyncSwitchState = syncStateSNew
        lifecycleScope.launch(Dispatchers.Main) {
            // -1 is handled the same as CLOSE. For OPEN_ONLY_WIFI, automatic sync is checked and
            // the mobile switch is shown but unchecked. Other values change nothing.
            if (syncStateSNew == SwitchState.CLOSE.state || syncStateSNew == -1) {
                mAutomaticSyn?.setChecked(false)
                mAllowMobileData?.setChecked(false)
                mAllowMobileData?.setVisible(canShowMobileSwitch(false))
            } else if (syncStateSNew == SwitchState.OPEN_ALL.state) {
                mAutomaticSyn?.setChecked(true)
                mAllowMobileData?.setVisible(canShowMobileSwitch(true))
                mAllowMobileData?.setChecked(true)
            } else if (syncStateSNew == SwitchState.OPEN_ONLY_WIFI.state) {
                mAutomaticSyn?.setChecked(true)
                mAllowMobileData?.setVisible(canShowMobileSwitch(true))
                mAllowMobileData?.setChecked(false)
            }
        }
    }

    /**
     * The mobile-data switch is shown only when sync is open and the device has telephony.
     */
    private fun canShowMobileSwitch(canShow: Boolean): Boolean {
        if (!canShow) {
            return false
        }
        return FeatureOption.checkHasTelePhonyFeature(BaseApplication.getAppContext())
    }

    /**
     * Opens the privacy URL in any viewer. A failure to start it, such as no matching activity, is
     * only logged.
     */
    private fun openPrivacy() {
        try {
            context?.let {
                val privacyIntent = Intent()
                privacyIntent.action = Intent.ACTION_VIEW
                privacyIntent.data = Uri.parse(SyncDataConstants.CLOUD_PRIVACY_URL)
                it.startActivity(privacyIntent)
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, e.message)
        }
    }

    /**
     * Listens for a local logout broadcast and treats logout as sync being closed.
     */
    private val mLogoutReceiver = object :
            BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            DebugUtil.i(TAG, "onReceive ${intent?.action}")
            // The comparison is case-sensitive. A null intent or action leaves the UI unchanged.
            if (intent?.action.equals(ACCOUNT_LOGOUT_RECEIVER, ignoreCase = false)) {
                notifySwitchUi(SwitchState.CLOSE.state)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        initActionBar(root)
        // The preference file is picked by variant. Both files are expected to define the
        // automatic_syn and allow_data keys looked up below.
        listView?.setForceDarkAllowed(false)
        if (FeatureOption.OPLUS_VERSION_EXP) {
            addPreferencesFromResource(R.xml.preference_setting_syn)
        } else {
            addPreferencesFromResource(R.xml.domestic_preference_setting_syn)
        }
        mAutomaticSyn = findPreference(SYN_AUTOMATIC)
        mAllowMobileData = findPreference(SYN_ALLMOBILEDATA)
        mAutomaticSyn?.onPreferenceChangeListener = this
        mAllowMobileData?.onPreferenceChangeListener = this
        // The listeners registered here must be matched by the unregister and remove calls in
        // onDestroy.
        initAutomaticSynView()
        registerReceiver()
        TipStatusManager.addCloudSwitchChangeListener(this)
        return root
    }

    /**
     * The preferences are added in onCreateView, from the variant's xml.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACCOUNT_LOGOUT_RECEIVER)
            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).registerReceiver(mLogoutReceiver, intentFilter)
    }

    /**
     * Asks for confirmation before closing sync. A second tap while the dialog is open is ignored.
     */
    private fun showClosedCloudDialog() {
        if (mExitCloudSynDialog?.isShowing == true) {
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            context?.let {
                val builder = COUIAlertDialogBuilder(it, R.style.COUIAlertDialog_Bottom)
                builder.apply {
                    setMessage(it.getString(R.string.closed_record_not_automatic_cloud))
                    val allowData = it.getString(R.string.allow_mobile_data_syn_of_settings)
                    // The neutral button runs the close. The switches change only if
                    // setSyncSwitch(CLOSE) succeeds.
                    setNeutralButton(allowData) { dialog, _ ->
                        dialog.dismiss()
                        lifecycleScope.launch(Dispatchers.IO) {
                            val error: CloudKitError = CloudSyncManager.getInstance().setSyncSwitch(SwitchState.CLOSE)
                            if (error.isSuccess) {
                                notifySwitchUi(SwitchState.CLOSE.state)
                            }
                            else {
                                DebugUtil.w(TAG, "close cloud switch error $error")
                            }
                        }
                    }
                    setNegativeButton(R.string.cancel, null)
                }
                mExitCloudSynDialog = builder.create()
                mExitCloudSynDialog?.setCancelable(true)
                mExitCloudSynDialog?.show()
                // Adjusts the window after show, when the dialog window exists.
                ViewUtils.updateWindowLayoutParams(mExitCloudSynDialog?.window)
            }
        }
    }

    /**
     * Order of checks: network first, then file and store permissions through a separate activity,
     * then login, and only then the guide dialog.
     */
    fun switchCloudOn() {
        val context = context ?: return
        if (NetworkUtils.isNetworkInvalid(context.applicationContext)) {
            ToastManager.showShortToast(context, R.string.network_disconnect)
            return
        }
        if (!AlroLorUtils.checkFileAccessPermission(context)
                || !AlroLorUtils.checkStorePermission(context)) {
            // Without permissions, an explicit in-package intent hands control to an activity that
            // handles this action, and the switch stays as it was.
            val requestAlroLor = Intent("com.oplus.soundrecorder.openCloudSwitch")
            requestAlroLor.setPackage(context.packageName)
            requestAlroLor.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(requestAlroLor)
        } else {
            if (!CloudSynStateHelper.isLoginFromCache()) {
                AccountManager.sAccountManager.reqSignInAccount(context.applicationContext,
                            object : IAccountInfoCallback {
                            override fun onComplete(accountBean: AccountBean) {
                                DebugUtil.i(TAG, "switchCloudOn,reqSignInAccount login == ${accountBean.isLogin}")
                                // Sign-in fails only if both the callback and the cached login
                                // report no login. Either one being true is enough to continue.
                                if (!accountBean.isLogin && !CloudSynStateHelper.isLoginFromCache()) {
                                    DebugUtil.i(
                                            TAG, "switchCloudOn,reqSignInAccount: is failure")
                                    return
                                }
                                openSync()
                            }
                        })
            } else {
                openSync()
            }
        }
    }

    /**
     * Does nothing in regions without cloud support, so the switches keep their preference
     * defaults.
     */
    fun initCloudSync() {
        if (!CloudSynStateHelper.isRegionCloudSupport()) {
            DebugUtil.i(TAG, "current area not support cloud return")
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            // The switch state is read on IO because getSwitchState may block. notifySwitchUi then
            // moves to Main.
            notifySwitchUi(CloudSynStateHelper.getSwitchState(false))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lets a showing guide dialog adapt to rotation or resize.
        mGuideDialogBuilder?.onConfigurationChanged()
    }

    /**
     * Dismisses the dialog so it cannot outlive the fragment, and detaches both listeners added in
     * onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mExitCloudSynDialog?.let {
            it.dismiss()
            mExitCloudSynDialog = null
        }
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).unregisterReceiver(mLogoutReceiver)
        TipStatusManager.removeCloudSwitchChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the switches pick up changes made elsewhere while the screen was
        // hidden.
        initCloudSync()
    }

    /**
     * Returns false, so the preference library never applies the toggle. The checked state only
     * changes through notifySwitchUi after the real switch is set.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        DebugUtil.i(TAG, "onSharedPreferenceChanged:Key = $newValue")
        lifecycleScope.launch(Dispatchers.IO) {
            when (preference.key) {
                SYN_AUTOMATIC -> {
                    // Tapping automatic sync while it is open asks to close it. While it is
                    // closed, the tap starts the open flow on Main because it shows toasts,
                    // activities and dialogs.
                    if (mSyncSwitchState > SwitchState.CLOSE.state) {
                        showClosedCloudDialog()
                    } else {
                        launch(Dispatchers.Main) { switchCloudOn() }
                    }
                }

                SYN_ALLMOBILEDATA -> {
                    // Switching from Wi-Fi-only to all networks needs a network. Switching back to
                    // Wi-Fi-only does not.
                    if (mSyncSwitchState == SwitchState.OPEN_ONLY_WIFI.state
                        && NetworkUtils.isNetworkInvalid(BaseApplication.getAppContext())
                    ) {
                        ToastManager.showShortToast(context, R.string.network_disconnect)
                        return@launch
                    }

                    // This toggles between the two open states. OPEN_ONLY_WIFI becomes OPEN_ALL,
                    // and any other state, including OPEN_ALL, becomes OPEN_ONLY_WIFI.
                    val switchState = if (mSyncSwitchState == SwitchState.OPEN_ONLY_WIFI.state) {
                        SwitchState.OPEN_ALL
                    } else {
                        SwitchState.OPEN_ONLY_WIFI
                    }
                    val error =
                            CloudSyncManager.getInstance().setSyncSwitch(switchState)
                    if (error.isSuccess) {
                        notifySwitchUi(switchState.state)
                    } else {
                        DebugUtil.w(TAG, "open switch $switchState error $error")
                    }
                }
            }
        }
        return false
    }

    /**
     * Redraws only when the value really differs, which avoids a redundant update after this
     * screen's own changes.
     */
    override fun onCloudSwitchChanged(switchState: SwitchState) {
        DebugUtil.i(TAG, "onCloudSwitchChanged switchState: $switchState, before $mSyncSwitchState")
        if (mSyncSwitchState != switchState.state) {
            notifySwitchUi(switchState.state)
        }
    }

    private fun openSync() {
        val context: Context = this.context ?: return
        // Guards against opening twice, such as when the sign-in callback arrives after sync has
        // already been opened.
        if (mSyncSwitchState > SwitchState.CLOSE.state) {
            DebugUtil.i(TAG, "openSync, switch has opened,return")
            return
        }

        // Reuses a builder that is still pending. Otherwise it creates one that starts from the
        // settings entrance with Wi-Fi-only as the requested state.
        mGuideDialogBuilder = mGuideDialogBuilder
                ?: CloudSyncGuideDialogBuilder(context).apply {
                    entrance = CloudSyncGuideDialogBuilder.Entrance.SETTING
                    themeColorAttr = com.garberex.appcompat.R.attr.couiColorPrimary
                    switchState = SwitchState.OPEN_ONLY_WIFI
                }

        mGuideDialogBuilder?.apply {
            // The listener is set again on every show so the result always reaches this fragment.
            resultListener = OnOpenSyncResultListener(this@SettingRecordSyncFragment)
            // The guide checks its switch state and the region, then opens sync
            show()
        }
    }

    /**
     * Receives the guide result. On success it marks sync open as Wi-Fi-only, records the cloud
     * grant and clears data left by the previous account.
     */
    private class OnOpenSyncResultListener(
            private val fragment: SettingRecordSyncFragment
    ) : ((CloudKitError) -> Unit) {
        override fun invoke(error: CloudKitError) {
            if (error.isSuccess) {
                fragment.notifySwitchUi(SwitchState.OPEN_ONLY_WIFI.state)
                AlroLorUtils.setCloudGrantedStatus(BaseApplication.getAppContext())
                fragment.clearLastUserData()
            } else {
                DebugUtil.w(TAG, "openSync error $error")
            }
            // The builder is dropped after every result, success or failure, so the next openSync
            // creates a fresh guide.
            fragment.mGuideDialogBuilder = null
        }
    }
}
