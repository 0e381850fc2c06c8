/*
 * Shows the recording app's about settings page. onCreateView builds the base view, installs its
 * toolbar as the support action bar and turns off decor fitting. It attaches
 * AboutPageInsetsCallback to the root layout, then inflates the preferences and makes this
 * fragment the click listener for the policy and license entries. The policy entry is visible only
 * when BaseUtil.isEXP() is true, and the app-info entry shows the version name. The privacy dialog
 * opened from the policy entry is kept in privacyDialog so onDestroyView can close it.
 */
package app.about

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import com.garberex.appcompat.aboutpage.COUIAppInfoPreference
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.toolbar.COUIToolbar
import com.renlano.base.BaseApplication
import com.renlano.base.ext.dismissWhenShowing
import com.renlano.base.utils.AppUtil
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.ClickUtils
import com.renlano.common.widget.AutoIndentPreferenceFragment
import com.renlano.setting.opensource.OpenSourceActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import settings.nav.launchBootRegPrivacy

class RecordAboutFragment : AutoIndentPreferenceFragment(), Preference.OnPreferenceClickListener {
    var policyPref: COUIJumpPreference? = null
    var licensePref: COUIJumpPreference? = null
    var appInfoPref: COUIAppInfoPreference? = null
    var privacyDialog: AlertDialog? = null
    val policyKey = "pref_record_policy"
    val licenseKey = "pref_record_license"
    val appInfoKey = "pref_app_info"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // When the base class returns no view, toolbar and inset setup are skipped, but preference
        // setup below still runs.
        if (view != null) {
            (activity as? AppCompatActivity)?.apply {
                setSupportActionBar(view.findViewById<COUIToolbar>(com.renlano.setting.R.id.toolbar))
                supportActionBar?.apply {
                    setDisplayHomeAsUpEnabled(true)
                    setHomeButtonEnabled(true)
                    setTitle(com.renlano.common.R.string.record_about_new)
                }

                // With decor fitting off, content runs under the system bars, so the bottom
                // spacing has to come from AboutPageInsetsCallback.
                WindowCompat.setDecorFitsSystemWindows(window, false)

                findViewById<View>(com.renlano.setting.R.id.root_layout)?.let { rootView ->
                    val insetCallback = AboutPageInsetsCallback(this)
                    ViewCompat.setOnApplyWindowInsetsListener(rootView, insetCallback)
                }
            }
        }
        //disable force darkMode
        listView?.isForceDarkAllowed = false
        addPreferencesFromResource(com.renlano.setting.R.xml.record_about)
        policyPref = findPreference(policyKey)
        licensePref = findPreference(licenseKey)
        // If the found preference is not a COUIAppInfoPreference, appInfoPref stays null and the
        // version calls below do nothing.
        appInfoPref = findPreference<Preference>(appInfoKey) as? COUIAppInfoPreference
        policyPref?.onPreferenceClickListener = this
        licensePref?.onPreferenceClickListener = this

        policyPref?.isVisible = BaseUtil.isEXP()

        if (BaseApplication.sIsRTLanguage) {
            // The U+202A left-to-right embedding prefix keeps a version such as 1.2.3 in
            // left-to-right order when the UI language is right-to-left.
            val versionName = "\u202A" + AppUtil.getAppVersionName()
            appInfoPref?.setAppVersion(
                resources.getString(
                    com.renlano.common.R.string.record_version,
                    versionName
                )
            )
        } else {
            appInfoPref?.setAppVersion(
                resources.getString(
                    com.renlano.common.R.string.record_version,
                    AppUtil.getAppVersionName()
                )
            )
        }
        return view
    }

    /**
     * The preferences are added in onCreateView, after the toolbar is set up.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            policyKey -> {
                // Rapid repeat taps are ignored so only one privacy dialog opens; the dialog
                // handed back is stored for onDestroyView to dismiss.
                if (!ClickUtils.isQuickClick()) {
                    launchBootRegPrivacy(activity) { dialog -> privacyDialog = dialog }
                }
            }
            licenseKey -> {
                startActivity(Intent(context, OpenSourceActivity::class.java))
            }
        }
        // Returning false leaves the preference's default click handling in place.
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog is closed with the view so it does not outlive it, and the reference is
        // dropped.
        privacyDialog.dismissWhenShowing()
        privacyDialog = null
    }
}
