/*
 * Permission checks run against the app context and pick permission names by SDK level. The small
 * state lives in one private SharedPreferences file: the next start-flow step, the set of
 * permissions asked for at least once, the two "already shown" flags for the notification prompt,
 * and a convert-granted key that is only removed here. The requested set drives
 * cannotRequestPermissions and shouldFirstRequestReadImagesPermission, so a request must be
 * recorded with putRequestPermissions for those answers to be right. Writes use apply; enterReason
 * lives only in memory.
 */
package com.renlano.common.permission

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

/**
 * Runtime permission checks and the small state kept around them: the next step of the start flow
 * (0 user notice, 1 all-file access, 2 runtime permissions), the permissions already requested once,
 * and whether the notification snackbar/dialog has been shown.
 */
object PermissionUtils {
    private const val TAG = "PermissionUtils"
    /**
     * Renaming the file or any key below drops the stored state of existing installs.
     */
    private const val PREF_NAME = "permission_preferences"
    private const val KEY_NEXT_ACTION = "key_next_action"
    private const val KEY_REQUESTED_PERMISSIONS = "key_requested_permissions"
    private const val KEY_SHOW_NOTIFICATION_SNACK_BAR = "key_has_show_notification_permission_snack_bar"
    private const val KEY_SHOW_NOTIFICATION_DIALOG = "key_has_show_notification_permission_dialog"
    private const val KEY_CONVERT_GRANTED = "key_convert_permission_granted"

    /**
     * Values stored under KEY_NEXT_ACTION. When the key is missing, the read returns 0, so a fresh
     * install starts at the user notice.
     */
    const val SHOULD_SHOW_USER_NOTICE = 0
    const val SHOULD_REQUEST_ALL_FILE_PERMISSION = 1
    const val SHOULD_REQUEST_PERMISSIONS = 2

    const val START_REASON_PERMISSION_DENIED_JUMP = 1
    const val START_REASON_PERMISSION_DENIED_DIALOG = 2

    /**
     * hasFilePermissionCompat requires both of these below Android R.
     */
    @JvmField
    val STORAGE_PERMISSIONS_Q = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /** Why the permission request was started, kept for the report. */
    var enterReason = 0
        /**
         * Held in memory only, so it is back to 0 after the process restarts.
         */
        private set

    /**
     * Always goes through the application context, so every caller shares the same file.
     */
    private fun prefs(context: Context = BaseApplication.getAppContext()) =
        context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    private fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * From Android 13 (TIRAMISU) the granular READ_MEDIA_AUDIO applies; on API 30, for example,
     * this returns READ_EXTERNAL_STORAGE.
     */
    @JvmStatic
    fun READ_AUDIO_PERMISSION(): String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Manifest.permission.READ_MEDIA_AUDIO
    } else {
        Manifest.permission.READ_EXTERNAL_STORAGE
    }

    @JvmStatic
    fun READ_IMAGE_PERMISSION(): String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Manifest.permission.READ_MEDIA_IMAGES
    } else {
        Manifest.permission.READ_EXTERNAL_STORAGE
    }

    @JvmStatic
    @JvmOverloads
    fun hasReadAudioPermission(context: Context = BaseApplication.getAppContext()): Boolean =
        isGranted(context, READ_AUDIO_PERMISSION())

    @JvmStatic
    fun hasRecordAudioPermission(): Boolean =
        isGranted(BaseApplication.getAppContext(), Manifest.permission.RECORD_AUDIO)

    @JvmStatic
    fun hasReadImagesPermission(): Boolean =
        isGranted(BaseApplication.getAppContext(), READ_IMAGE_PERMISSION())

    /** Android 14 partial media access: only the user-selected visual media were granted. */
    @JvmStatic
    fun hasOnlyReadVisualUserSelectedPermission(): Boolean {
        // READ_MEDIA_VISUAL_USER_SELECTED exists only from Android 14 (UPSIDE_DOWN_CAKE).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return false
        }
        val context = BaseApplication.getAppContext()
        // True only when the partial grant is present and full image access is not.
        return isGranted(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                && !isGranted(context, Manifest.permission.READ_MEDIA_IMAGES)
    }

    @JvmStatic
    fun hasNotificationPermission(): Boolean {
        val context = BaseApplication.getAppContext()
        // Below Android 13 there is no runtime notification permission, so the app-level
        // notification setting decides.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isGranted(context, Manifest.permission.POST_NOTIFICATIONS)
        } else {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
    }

    @JvmStatic
    fun hasAllFilePermission(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        Environment.isExternalStorageManager()
    } else {
        isGranted(BaseApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** Audio files readable: the audio permission from R, the storage permissions before. */
    @JvmStatic
    fun hasFilePermissionCompat(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        hasReadAudioPermission()
    } else {
        STORAGE_PERMISSIONS_Q.all { isGranted(BaseApplication.getAppContext(), it) }
    }

    /**
     * A missing key reads as SHOULD_SHOW_USER_NOTICE.
     */
    @JvmStatic
    fun getNextAction(): Int = prefs().getInt(KEY_NEXT_ACTION, SHOULD_SHOW_USER_NOTICE)

    @JvmStatic
    fun setNextAction(context: Context, nextAction: Int) {
        DebugUtil.i(TAG, "setNextAction $nextAction")
        // apply writes to disk asynchronously, but the in-memory value changes at once, so an
        // immediate getNextAction sees it.
        prefs(context).edit().putInt(KEY_NEXT_ACTION, nextAction).apply()
    }

    @JvmStatic
    fun setNextActionForRequestPermission(context: Context) {
        setNextAction(context, SHOULD_REQUEST_PERMISSIONS)
    }

    /** The user notice that carries the current permission set has been agreed to. */
    @JvmStatic
    fun checkPermissionUpdateAlreadyApply(context: Context): Boolean =
        prefs(context).getInt(KEY_NEXT_ACTION, SHOULD_SHOW_USER_NOTICE) != SHOULD_SHOW_USER_NOTICE

    @JvmStatic
    fun clearConvertGrantedStatus() {
        prefs().edit().remove(KEY_CONVERT_GRANTED).apply()
    }

    /**
     * An empty set is returned when nothing has been recorded yet.
     */
    private fun requestedPermissions(context: Context): Set<String> =
        prefs(context).getStringSet(KEY_REQUESTED_PERMISSIONS, null) ?: emptySet()

    /** Remembers that these permissions have been asked for at least once. */
    @JvmStatic
    fun putRequestPermissions(permissions: Array<out String>) {
        val context = BaseApplication.getAppContext()
        // Copied because a set returned by getStringSet must not be modified in place.
        val set = HashSet(requestedPermissions(context))
        set.addAll(permissions)
        prefs(context).edit().putStringSet(KEY_REQUESTED_PERMISSIONS, set).apply()
    }

    @JvmStatic
    fun hasRequestNotificationPermission(context: Context): Boolean =
        requestedPermissions(context).contains(Manifest.permission.POST_NOTIFICATIONS)

    @JvmStatic
    fun shouldFirstRequestReadImagesPermission(context: Context): Boolean =
        !hasReadImagesPermission() && !requestedPermissions(context).contains(Manifest.permission.READ_MEDIA_IMAGES)

    @JvmStatic
    fun hasShowNotificationPermissionSnackBar(context: Context): Boolean =
        prefs(context).getBoolean(KEY_SHOW_NOTIFICATION_SNACK_BAR, false)

    @JvmStatic
    fun setHasShowNotificationPermissionSnackBar(context: Context) {
        prefs(context).edit().putBoolean(KEY_SHOW_NOTIFICATION_SNACK_BAR, true).apply()
    }

    @JvmStatic
    fun hasShowNotificationPermissionDialog(context: Context): Boolean =
        prefs(context).getBoolean(KEY_SHOW_NOTIFICATION_DIALOG, false)

    @JvmStatic
    fun setHasShowNotificationPermissionDialog(context: Context) {
        prefs(context).edit().putBoolean(KEY_SHOW_NOTIFICATION_DIALOG, true).apply()
    }

    @JvmStatic
    fun isNeedShowNotificationPermissionSnackBar(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !hasNotificationPermission()
                && !hasShowNotificationPermissionSnackBar(context)

    /** Offers the notification snackbar once when notifications are still not allowed. */
    @JvmStatic
    fun checkNotificationPermission(activity: Activity?) {
        // A null activity does nothing.
        if (activity != null && isNeedShowNotificationPermissionSnackBar(activity)) {
            PermissionActivity.showRequestNotificationPermissionSnackBar(activity)
        }
    }

    /**
     * Granted all of [permissions]; on the browse page the images permission is optional.
     */
    @JvmStatic
    fun hasAllPermissions(permissions: Array<out String>, isBrowseFile: Boolean): Boolean {
        val context = BaseApplication.getAppContext()
        // Example: on the browse page, with READ_MEDIA_AUDIO and READ_MEDIA_IMAGES asked for and
        // only audio granted, the result is true; elsewhere it is false. An empty array gives
        // true.
        return permissions.all {
            (isBrowseFile && it == Manifest.permission.READ_MEDIA_IMAGES) || isGranted(context, it)
        }
    }

    @JvmStatic
    fun hasPermissionsRationale(activity: Activity, permissions: Array<out String>): Boolean =
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    @JvmStatic
    fun hasReadAudioPermissionRationale(activity: Activity): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, READ_AUDIO_PERMISSION())

    /**
     * The system no longer shows its prompt: a permission asked before is still denied and no
     * rationale is offered ("don't ask again").
     */
    @JvmStatic
    fun cannotRequestPermissions(activity: Activity, permissions: Array<out String>): Boolean {
        // The requested set separates a first request from a permanent denial. A permission never
        // asked for also has no rationale, but it yields false here because it is not in the set.
        val requested = requestedPermissions(activity)
        return permissions.any {
            requested.contains(it) && !isGranted(activity, it)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
        }
    }

    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<out String>, requestCode: Int) {
        DebugUtil.i(TAG, "requestPermissions ${permissions.joinToString()} code=$requestCode")
        // The spread copies the array into the Array<String> that ActivityCompat expects.
        ActivityCompat.requestPermissions(activity, arrayOf(*permissions), requestCode)
    }

    @JvmStatic
    fun requestPermission(activity: Activity) {
        if (activity is PermissionActivity) {
            activity.requestPermission()
        } else {
            // Outside PermissionActivity, only the audio read permission is requested, under
            // request code 105.
            requestPermissions(activity, arrayOf(READ_AUDIO_PERMISSION()), 105)
        }
    }

    @JvmStatic
    fun setEnterReason(reason: Int) {
        enterReason = reason
    }

    @JvmStatic
    fun checkPermissionReport(reason: Int) {
        DebugUtil.i(TAG, "checkPermissionReport reason=$reason")
    }

    /** Opens the app's details page in the system settings. */
    @JvmStatic
    fun toSystemSettingPage(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Builds the "package:" URI for this app, which the details page needs to know which app
        // to open.
        intent.data = Uri.fromParts("package", context.packageName, null)
        // Starting an activity from a non-activity context needs NEW_TASK, or startActivity
        // throws.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "toSystemSettingPage error $e")
        }
    }

    @JvmStatic
    fun goToAppSettingConfigurePermissions(context: Context?, permissions: ArrayList<String>?) {
        DebugUtil.i(TAG, "goToAppSettingConfigurePermissions $permissions")
        // The permission list is only logged; the app details page opens either way.
        toSystemSettingPage(context ?: BaseApplication.getAppContext())
    }

    @JvmStatic
    fun goToAppAllFileAccessConfigurePermissions(activity: Activity) {
        // Below Android R this settings page does not exist, so nothing happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return
        }
        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            // When no activity handles the all-files page, the app details page opens instead.
            DebugUtil.e(TAG, "goToAppAllFileAccessConfigurePermissions error $e")
            toSystemSettingPage(activity)
        }
    }

    /** Write access was granted for every media id (e.g. by a MediaStore write request). */
    @JvmStatic
    fun checkUriPermissions(ids: List<Long>): Boolean {
        val context = BaseApplication.getAppContext()
        // An empty list gives true. Each id becomes the audio media URI with that id appended
        // (e.g. 42 becomes the external audio URI plus "/42"), and the id passes only if this
        // process's pid and uid hold write permission on it.
        return ids.all {
            val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, it)
            context.checkUriPermission(uri, Process.myPid(), Process.myUid(),
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION) == PackageManager.PERMISSION_GRANTED
        }
    }
}
