package com.renlano.setting.setting

import android.os.Bundle
import android.view.MenuItem
import app.settings.RecordSettingsFragment
import com.renlano.common.permission.PermissionActivity
import com.renlano.setting.R

/**
 * The settings page: hosts RecordSettingsFragment in its root layout. Opened by the router action
 * Setting/launchForResult.
 */
class SettingRecorderActivity : PermissionActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The preference page takes its layout, with the toolbar, from this theme; it must be in
        // place before super.onCreate restores the fragment, and again after it, over the theme
        // the base activity sets, before the window decor is made.
        theme.applyStyle(R.style.SettingPreferenceTheme, true)
        super.onCreate(savedInstanceState)
        theme.applyStyle(R.style.SettingPreferenceTheme, true)
        setContentView(R.layout.activity_setting_recorder)
        if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.root_layout, RecordSettingsFragment(), FRAGMENT_TAG)
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val FRAGMENT_TAG = "RecordSettingsFragment"
    }
}
