/*
 * isAppInstallEnabled turns a package manager lookup into one of three codes. handleEnableClick
 * opens the system app-details page for a package and then dismisses the dialog.
 * handleCallbackClick dismisses the dialog before running its optional callback.
 */
package com.renlano.common.utils

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R

/**
 * Whether another app (e.g. the notes app) is installed and enabled, and the dialog that asks the
 * user to enable it.
 */
object EnableAppUtil {
    private const val TAG = "EnableAppUtil"

    const val APP_NOT_INSTALLED = 1
    const val APP_DISABLED = 2
    const val APP_ENABLED = 3

    @JvmStatic
    fun isAppInstallEnabled(context: Context, packageName: String?): Int {
        // A null or empty name counts as not installed, and no lookup is made.
        if (packageName.isNullOrEmpty()) return APP_NOT_INSTALLED
        return try {
            // Only NameNotFoundException is mapped to not installed; any other exception reaches
            // the caller.
            val info: ApplicationInfo = context.packageManager.getApplicationInfo(packageName, 0)
            if (info.enabled) APP_ENABLED else APP_DISABLED
        } catch (e: PackageManager.NameNotFoundException) {
            APP_NOT_INSTALLED
        }
    }

    /** Asks to enable [packageName]; "open" leads to the app's settings page. */
    @JvmStatic
    fun showEnableDialog(context: Context, packageName: String, titleRes: Int, contentRes: Int): AlertDialog {
        val dialog = AlertDialog.Builder(context)
            .setTitle(titleRes)
            .setMessage(contentRes)
            .setPositiveButton(R.string.open, MultiChoiceClickListener(packageName, context, 0))
            .setNegativeButton(R.string.cancel, CallbackClickListener(null, 0))
            .create()
        // The dialog is shown before it is returned, so the caller only keeps the handle to
        // dismiss it.
        dialog.show()
        return dialog
    }

    @JvmStatic
    fun handleEnableClick(packageName: String, context: Context, dialog: DialogInterface?, which: Int) {
        // Builds a "package:" URI from the name, which is the form the app-details settings screen
        // expects.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        // Outside an activity there is no task to start into, and without NEW_TASK startActivity
        // throws.
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            // If no settings screen handles the intent, the error is logged and the dialog is
            // still dismissed.
            context.startActivity(intent)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "open app settings error $e")
        }
        dialog?.dismiss()
    }

    @JvmStatic
    fun handleCallbackClick(callback: (() -> Unit)?, dialog: DialogInterface?, which: Int) {
        // Dismissed first, so the callback runs with the dialog already closed.
        dialog?.dismiss()
        callback?.invoke()
    }
}
