/*
 * The page has no content of its own: it sets an empty FrameLayout, shows a snackbar on it for
 * SNACK_BAR_DURATION ms, and finishes when the snackbar is dismissed or the empty area is tapped.
 * A flag in the companion, set in onShown and cleared on dismiss and in onDestroy, lets other code
 * ask whether the snackbar is on screen. Window animations are switched off on opening and
 * closing, so only the snackbar appears.
 */
package com.renlano.common.permission

import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R

/**
 * Transparent page that shows the "notifications are off" snackbar at the bottom of the screen; its
 * action opens the app's settings page. The page closes when the snackbar goes away. The intent
 * extra "color" is the caller's navigation bar colour.
 */
class NotificationPermissionSnackBarTransparentActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "NotificationSnackBarActivity"
        /**
         * Material Snackbar takes a positive duration as milliseconds, so it stays for five
         * seconds.
         */
        private const val SNACK_BAR_DURATION = 5000

        /**
         * Static, so it is shared by every instance and read from the static getter.
         */
        @Volatile
        private var isSnackBarShowing = false

        @JvmStatic
        fun isNotificationSnackBarShowing(): Boolean = isSnackBarShowing
    }

    private var snackBar: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        // When the extra is missing, the window's current colour is kept.
        window.navigationBarColor = intent.getIntExtra("color", window.navigationBarColor)
        val root = FrameLayout(this)
        setContentView(root)
        // A tap on any area outside the snackbar closes the page.
        root.setOnClickListener { finish() }
        val bar = Snackbar.make(root, R.string.permission_open_notification_content, SNACK_BAR_DURATION)
        bar.setAction(R.string.app_name_settings) {
            PermissionUtils.goToAppSettingConfigurePermissions(
                this, arrayListOf(android.Manifest.permission.POST_NOTIFICATIONS)
            )
        }
        (bar.view.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.BOTTOM
        bar.addCallback(object : Snackbar.Callback() {
            override fun onShown(sb: Snackbar?) {
                isSnackBarShowing = true
            }

            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                DebugUtil.i(TAG, "snackBar dismissed event=$event")
                isSnackBarShowing = false
                // Dismissal that comes from onDestroy or finish is not sent back into finish
                // again.
                if (!isFinishing) {
                    finish()
                }
            }
        })
        snackBar = bar
        bar.show()
    }

    override fun onDestroy() {
        // Cleared here too, in case the page is destroyed before the dismiss callback runs.
        isSnackBarShowing = false
        snackBar?.dismiss()
        snackBar = null
        super.onDestroy()
    }

    override fun finish() {
        // Removes the exit animation; the open animation is removed in onCreate.
        super.finish()
        overridePendingTransition(0, 0)
    }
}
