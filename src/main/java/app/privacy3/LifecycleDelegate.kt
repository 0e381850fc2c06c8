package app.privacy3

import android.content.res.Configuration
import android.os.Bundle

interface LifecycleDelegate {

    fun onCreate()

    /**
     * The bundle is non-null, so callers must skip these calls when no state exists.
     */
    fun onRestoreState(savedInstanceState: Bundle)

    fun onSaveState(outState: Bundle)

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    fun onConfigurationChanged(newConfig: Configuration)

    /**
     * Whether the user has agreed to the convert (speech to text) statement.
     */
    fun hasConvertPermission(): Boolean

    /**
     * The type of the last policy dialog shown, or null when none has been shown yet.
     */
    fun getLastShowPolicyDialogType(): Int?
}
