/*
 * Builds and shows dialogs that explain a needed permission and offer to open settings.
 * showPermissionsDialog trims and routes the requested permission list to one single-permission
 * dialog, to a combined dialog, or to nothing. Every public dialog method ends in the private
 * showPermissionDialog, which picks the builder style from the dialog type and sends button and
 * cancel events to a PermissionDialogListener. The tiny style puts all text into the styled
 * message, while the default style lists the rows through a PermissionAdapter. Whether the
 * notification dialog was already shown is read and written through PermissionUtils.
 */
package com.renlano.common.permission

import android.Manifest
import android.app.Activity
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ListAdapter
import androidx.appcompat.app.AlertDialog
import androidx.core.view.doOnPreDraw
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.common.dialog.PermissionAdapter
import com.renlano.common.utils.ViewUtils
import com.support.appcompat.R.attr
import com.support.appcompat.R.color
import com.support.appcompat.R.id
import com.support.appcompat.R.style

object PermissionDialogUtils {

    /**
     * Permission Type
     * */
    const val TYPE_PERMISSION_OTHER = 1
    /**
     * Permission type values are passed back to the listener so the caller can tell which dialog
     * produced a click.
     */
    const val TYPE_PERMISSION_POST_NOTIFICATION = 2
    const val TYPE_PERMISSION_ALL_FILE_ACCESS = 0

    /**
     * This is the exact list size that checkOnlyReadAndWritePermission accepts.
     */
    private const val SIZE_TWO = 2

    /**
     * DialogType
     * */
    const val TYPE_DIALOG_DEFAULT = 0
    /**
     * The tiny type uses the bottom tiny style and styled message text; the default type uses an
     * adapter list; any other value gets a plain builder.
     */
    const val TYPE_DIALOG_TINY = 1

    /**
     * Builds one label-to-description row for each of four recognised permissions and uses it as
     * either the tiny message or the default adapter; any other permission in the list gets no
     * row.
     */
    @JvmStatic
    fun showMultiPermissionsDialog(
        permissions: ArrayList<String>, activity: Activity,
        listener: PermissionDialogListener, dialogType: Int,
    ): AlertDialog {
        // A linked map keeps insertion order, so rows appear as record, audio, storage,
        // notification; two permissions with the same label string would share one row.
        val permissionDescription = linkedMapOf<String, String>()
        if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            permissionDescription[activity.getString(R.string.microphone)] =
                activity.getString(R.string.permission_recording_use_record)
        }
        if (permissions.contains(Manifest.permission.READ_MEDIA_AUDIO)) {
            permissionDescription[activity.getString(R.string.permission_read_audio_v2)] =
                activity.getString(R.string.permission_save_audio_file_new)
        }
        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionDescription[activity.getString(R.string.storage_space)] =
                activity.getString(R.string.read_write_recorder_content_describe)
        }
        if (permissions.contains(Manifest.permission.POST_NOTIFICATIONS)) {
            permissionDescription[activity.getString(R.string.permission_notification_title)] =
                activity.getString(R.string.permission_open_notification_new)
        }
        // The adapter stays null for the tiny dialog because its rows are already written into the
        // message text.
        var adapter: PermissionAdapter? = null
        val content = if (dialogType == TYPE_DIALOG_TINY) {
            showTinyDialog(permissionDescription, activity)
        } else {
            adapter = PermissionAdapter(
                activity, permissionDescription.keys.toTypedArray(),
                permissionDescription.values.toTypedArray()
            )
            activity.getString(R.string.recorder_need_open_permission_hint)
        }
        val dialog = showPermissionDialog(
            activity, R.string.permission_open,
            content, listener, TYPE_PERMISSION_OTHER, dialogType, adapter, true, permissions
        )
        // doOnPreDraw runs once just before the first draw, so the notification flag is recorded
        // only when the dialog is about to appear.
        dialog.window?.decorView?.doOnPreDraw {
            if (permissions.contains(Manifest.permission.POST_NOTIFICATIONS)) {
                PermissionUtils.setHasShowNotificationPermissionDialog(activity)
            }
        }
        return dialog
    }

    /**
     * The permission list is null here, so a positive click reports null permissions to the
     * listener.
     */
    @JvmStatic
    fun showPermissionAllFileAccessDialog(activity: Activity, listener: PermissionDialogListener): AlertDialog {
        val descId = R.string.all_file_access_dialog_tile_v2
        val content = activity.getString(R.string.all_file_access_dialog_decription_v3)
        return showPermissionDialog(
            activity,
            descId, content, listener, TYPE_PERMISSION_ALL_FILE_ACCESS
        )
    }

    /**
     * isRuntime only changes the negative button label, and only for the default dialog type.
     */
    private fun showPermissionDialog(
        activity: Activity, descId: Int, content: CharSequence,
        listener: PermissionDialogListener, permissionType: Int, dialogType: Int = TYPE_DIALOG_DEFAULT,
        adapter: ListAdapter? = null, isRuntime: Boolean? = false, permissions: ArrayList<String>? = null
    ): AlertDialog {
        val alertDialogBuilder: COUIAlertDialogBuilder
        //Tiny dialog uses the bottom tiny style
        when (dialogType) {
            TYPE_DIALOG_DEFAULT -> {
                alertDialogBuilder = COUIAlertDialogBuilder(activity)
                    .setAdapter(adapter, null)
            }
            TYPE_DIALOG_TINY -> {
                alertDialogBuilder =
                    COUIAlertDialogBuilder(activity, style.COUIAlertDialog_Bottom_Tiny)
            }
            else -> {
                alertDialogBuilder = COUIAlertDialogBuilder(activity)
            }
        }

        // For example, isRuntime true with TYPE_DIALOG_TINY still gives R.string.cancel.
        val negativeBtnId = if (isRuntime == true && dialogType == TYPE_DIALOG_DEFAULT) {
            R.string.runtime_permission_runtime_cancel
        } else {
            R.string.cancel
        }

        // The positive button passes the permission list on, while the negative button and cancel
        // call onClick with false and the default null list.
        val permissionDialog = alertDialogBuilder
            .setTitle(descId)
            .setMessage(content)
            .setPositiveButton(R.string.app_name_settings) { _, _ ->
                listener.onClick(permissionType, true, permissions)
            }
            .setNegativeButton(negativeBtnId) { _, _ ->
                listener.onClick(permissionType, false)
            }
            .setOnCancelListener {
                DebugUtil.d("PermissionDialogUtils", "Permission dialog on cancel")
                listener.onClick(permissionType, false)
            }
            .show()
        // Back cancels the dialog and reaches the cancel listener, but a tap outside does not
        // dismiss it.
        permissionDialog.setCancelable(true)
        permissionDialog.setCanceledOnTouchOutside(false)
        // The listener learns the permission type only after the dialog has been shown.
        listener.dialogPermissionType(permissionType)

        // If the layout has no main_layout view, the lookup returns null and the gravity change is
        // skipped.
        val mainLayout = permissionDialog.findViewById<LinearLayout>(id.main_layout)
        mainLayout?.setHorizontalGravity(Gravity.START)
        if (dialogType == TYPE_DIALOG_TINY) {
            // The as? cast gives null when the button is not a COUIButton, and then the
            // recolouring is skipped.
            val positiveButton = permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE) as? COUIButton
            positiveButton?.let {
                it.setDrawableColor(
                    COUIContextUtil.getAttrColor(
                        permissionDialog.context, attr.couiColorPrimary
                    )
                )
                it.setTextColor(
                    COUIContextUtil.getColor(
                        permissionDialog.context, color.coui_btn_default_text_normal_color
                    )
                )
                it.invalidate()
            }
        }
        ViewUtils.updateWindowLayoutParams(permissionDialog.window)
        return permissionDialog
    }

    /**
     * Returns null only when the list is empty after trimming.
     */
    @JvmStatic
    fun showPermissionsDialog(activity: Activity, listener: PermissionDialogListener, permissions: Array<String>, dialogType: Int = TYPE_DIALOG_DEFAULT): AlertDialog? {
        val permissionList = arrayListOf<String>()
        // The array is copied into a new list, so removing an entry never changes the caller's
        // array.
        permissions.toCollection(permissionList)
        // 通知权限弹窗只弹出一次
        if (permissionList.size > 1 && permissions.contains(Manifest.permission.POST_NOTIFICATIONS) && PermissionUtils.hasShowNotificationPermissionDialog(activity)) {
            permissionList.remove(Manifest.permission.POST_NOTIFICATIONS)
        }
        // For example, [RECORD_AUDIO, POST_NOTIFICATIONS] with the notification dialog already
        // shown trims to [RECORD_AUDIO] and opens the microphone dialog.
        return if (permissionList.size == 1) {
            when (permissionList[0]) {
                Manifest.permission.POST_NOTIFICATIONS -> showPostNotificationPermissionDialog(
                    activity, listener, dialogType, permissionList
                )
                Manifest.permission.READ_MEDIA_IMAGES -> showReadImagePermissionDialog(
                    activity, listener, dialogType, permissionList
                )
                Manifest.permission.READ_MEDIA_AUDIO -> showReadAudioPermissionDialog(
                    activity, listener, dialogType, permissionList
                )
                Manifest.permission.RECORD_AUDIO -> showRecordAudioPermissionDialog(
                    activity, listener, dialogType, permissionList
                )
                else -> {
                    // Any other single permission, such as WRITE_EXTERNAL_STORAGE, falls back to
                    // the storage dialog.
                    showReadStoragePermissionDialog(activity, listener, dialogType, permissionList)
                }
            }
        } else if (checkOnlyReadAndWritePermission(permissionList)) {
            showReadStoragePermissionDialog(activity, listener, dialogType, permissionList)
        } else if (permissionList.size > 1) {
            showMultiPermissionsDialog(permissionList, activity, listener, dialogType)
        } else {
            null
        }
    }

    /**
     * This is the only single dialog that reports TYPE_PERMISSION_POST_NOTIFICATION; isRuntime
     * keeps its default false, so the negative label is R.string.cancel.
     */
    @JvmStatic
    fun showPostNotificationPermissionDialog(
        activity: Activity,
        listener: PermissionDialogListener, dialogType: Int, permissions: ArrayList<String>
    ): AlertDialog {
        val descId = R.string.permission_open_notification_title
        val content = activity.getString(R.string.permission_open_notification_content)

        return showPermissionDialog(
            activity,
            descId, content, listener, TYPE_PERMISSION_POST_NOTIFICATION, dialogType,
            permissions = permissions
        )
    }

    /**
     * Like the other single dialogs, it reports TYPE_PERMISSION_OTHER and differs only in title
     * and message.
     */
    @JvmStatic
    fun showReadAudioPermissionDialog(
        activity: Activity,
        listener: PermissionDialogListener, dialogType: Int, permissions: ArrayList<String>
    ): AlertDialog {
        val descId = R.string.permission_open_read_audio_dialog_title_v2
        val content = activity.getString(R.string.permission_open_read_audio_dialog_desc_v2)

        return showPermissionDialog(
            activity,
            descId, content, listener, TYPE_PERMISSION_OTHER, dialogType,
            permissions = permissions
        )
    }

    @JvmStatic
    fun showReadImagePermissionDialog(
        activity: Activity,
        listener: PermissionDialogListener,
        dialogType: Int, permissions: ArrayList<String>
    ): AlertDialog {
        val descId = R.string.permission_open_read_image_title
        val content = activity.getString(R.string.permission_open_read_image_desc)
        return showPermissionDialog(
            activity,
            descId, content, listener, TYPE_PERMISSION_OTHER, dialogType,
            permissions = permissions
        )
    }

    @JvmStatic
    fun showReadStoragePermissionDialog(
        activity: Activity,
        listener: PermissionDialogListener, dialogType: Int = TYPE_DIALOG_DEFAULT, permissions: ArrayList<String>
    ): AlertDialog {
        val descId = R.string.storage_permission_open
        val content = activity.getString(R.string.storage_permission_describe_new_v2)
        return showPermissionDialog(
            activity,
            descId, content, listener, TYPE_PERMISSION_OTHER, dialogType,
            permissions = permissions
        )
    }

    @JvmStatic
    fun showRecordAudioPermissionDialog(
        activity: Activity,
        listener: PermissionDialogListener, dialogType: Int, permissions: ArrayList<String>
    ): AlertDialog {
        val descId = R.string.microphone_permission_open
        val content = activity.getString(R.string.recorder_permission_describe_new_v2)
        return showPermissionDialog(
            activity,
            descId, content, listener, TYPE_PERMISSION_OTHER, dialogType,
            permissions = permissions
        )
    }

    /**
     * dialogPermissionType is called once after show; onClick gets true with the list from the
     * positive button, or false from negative or cancel; nothing in this object calls onBackPress.
     */
    interface PermissionDialogListener {
        fun dialogPermissionType(permissionType: Int) {}
        fun onClick(permissionType: Int, hasClickOnOk: Boolean, permissions: ArrayList<String>? = null)
        fun onBackPress(permissionType: Int) {}
    }

    /**
     * Builds "hint\n\nlabel1\ndesc1\nlabel2\ndesc2" and then bolds each label and tints each
     * description.
     */
    private fun showTinyDialog(permissionDescription: Map<String, String>, activity: Activity): CharSequence {
        val sbBuilder = SpannableStringBuilder()
        sbBuilder.append(activity.getString(R.string.recorder_need_open_permission_hint))
        sbBuilder.append('\n')
        permissionDescription.forEach {
            sbBuilder.append('\n')
            sbBuilder.append(it.key)
            sbBuilder.append('\n')
            sbBuilder.append(it.value)
        }
        // Offsets come from the first occurrence of each label and description in the flattened
        // text, so repeated text takes the earlier position.
        val content = sbBuilder.toString()
        // The medium sans-serif face stands in for bold text on the labels.
        val blodTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        permissionDescription.forEach {
            val start = content.indexOf(it.key)
            val end = start + it.key.length
            sbBuilder.setSpan(
                TypefaceSpan(blodTypeface),
                start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            sbBuilder.setSpan(
                ForegroundColorSpan(
                    COUIContextUtil.getAttrColor(
                        activity, attr.couiColorSecondNeutral
                    )
                ), content.indexOf(it.value), content.indexOf(it.value) + it.value.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // The builder itself is returned, so the spans reach setMessage intact.
        return sbBuilder
    }

    /**
     * True only for a list of exactly two entries that holds both storage permissions; duplicates
     * or a third entry fail.
     */
    private fun checkOnlyReadAndWritePermission(list: MutableList<String>): Boolean {
        return list.size == SIZE_TWO && list.contains(Manifest.permission.READ_EXTERNAL_STORAGE) &&
            list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
