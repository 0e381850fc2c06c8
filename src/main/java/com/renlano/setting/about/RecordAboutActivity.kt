package com.renlano.setting.about

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.about.RecordAboutFragment
import app.click.DispatchClickListener
import com.renlano.base.BaseActivity
import com.renlano.base.utils.BaseUtil
import com.renlano.setting.R
import com.renlano.setting.databinding.ActivityRecordAboutBinding

/**
 * The about page: RecordAboutFragment above the ICP filing line, which opens the filing site.
 */
class RecordAboutActivity : BaseActivity() {

    var binding: ActivityRecordAboutBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The preference page takes its layout, with the toolbar, from this theme (see
        // SettingRecorderActivity).
        theme.applyStyle(R.style.SettingPreferenceTheme, true)
        super.onCreate(savedInstanceState)
        theme.applyStyle(R.style.SettingPreferenceTheme, true)
        val binding = ActivityRecordAboutBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        // The filing line belongs to the domestic builds only.
        binding.icpInfoView.visibility = if (BaseUtil.isEXP()) View.GONE else View.VISIBLE
        binding.icpInfoView.setOnClickListener(DispatchClickListener(this, ICP_CLICK_TYPE))
        if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.about_fragment_container, RecordAboutFragment(), FRAGMENT_TAG)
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

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_STATE = 0
        private const val FRAGMENT_TAG = "RecordAboutFragment"

        /** DispatchClickListener's type for the filing line (its last branch). */
        private const val ICP_CLICK_TYPE = 16
    }
}
