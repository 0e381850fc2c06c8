/*
 * Shows the licence layout under its own toolbar, titled with the licence string, and closes when
 * the up arrow is pressed.
 */
package com.renlano.setting.opensource

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.renlano.base.BaseActivity
import com.renlano.setting.R

/**
 * The open source licences page of the about page: the libraries the app uses and their licences.
 */
class OpenSourceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        theme.applyStyle(R.style.SettingPreferenceTheme, true)
        setContentView(R.layout.activity_open_source)
        // The layout's toolbar becomes the action bar, so supportActionBar is non-null when the up
        // arrow and title are set next.
        setSupportActionBar(findViewById<Toolbar>(R.id.open_source_toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(com.renlano.common.R.string.record_license)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
