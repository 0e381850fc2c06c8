/*
 * Shows activity_setting_record_sync with SettingRecordSyncFragment in fragment_container.
 */
package com.milelia.cloudkit.sync.ui

import android.os.Bundle
import com.milelia.cloudkit.R
import com.renlano.base.BaseActivity

/**
 * Hosts the cloud sync switch page.
 */
class SettingRecordSyncActivity : BaseActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_setting_record_sync)
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment with its state, which a new replace would throw away.
        if (bundle == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SettingRecordSyncFragment())
                .commit()
        }
    }
}
