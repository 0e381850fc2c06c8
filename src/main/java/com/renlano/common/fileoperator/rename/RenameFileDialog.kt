package com.renlano.common.fileoperator.rename

import android.app.Activity
import android.view.View
import com.renlano.common.R
import com.renlano.common.databean.Record
import com.renlano.common.dialog.AbsEditAlertDialog
import com.renlano.common.dialog.PositiveCallback

/**
 * The rename dialog of a recording: the name is edited without its suffix; saving renames the file
 * through the media store (asking for write access where needed) and calls [callback] with the new
 * name and path.
 */
class RenameFileDialog(
    activity: Activity,
    private val type: Int,
    private val content: String,
    private val callback: PositiveCallback?
) : AbsEditAlertDialog(activity) {

    private var record: Record? = null
    private var requestCode = NameFileDialogUtil.DIALOG_TYPE_RENAME
    private var nameFileDialogUtil: NameFileDialogUtil? = null

    /** A rename waits for the user's write permission answer. */
    val operating: Boolean
        get() = nameFileDialogUtil?.operating == true

    fun setMediaRecord(record: Record?) {
        this.record = record
    }

    fun setRequestCode(requestCode: Int) {
        this.requestCode = requestCode
    }

    override fun getOriginalContent(): String = content

    override fun getTitleText(): Int = R.string.rename

    override fun onInitCustomView(customView: View) {
        getEditText()?.setText(content)
    }

    override fun onSave() {
        val newName = newContent
        val helper = nameFileDialogUtil ?: NameFileDialogUtil(requestCode).also { nameFileDialogUtil = it }
        val ret = helper.onPositive(activity, NameFileDialogUtil.DIALOG_TYPE_RENAME, newName, record)
        // -1: renamed (or nothing to do); another value is a message shown in the dialog.
        if (ret == -1) {
            val path = record?.data?.let { helper.core2Full(newName, it) }
            callback?.callback(newName, path)
            dismiss()
        } else if (ret != NameFileDialogUtil.FAIL_WITH_SECURITY_EXCEPTION) {
            showTextNote(ret)
        }
    }

    override fun onCancel() {
        dismiss()
    }

    fun getRenameContent(): String? = nameFileDialogUtil?.renameContent

    fun resetOperating() {
        nameFileDialogUtil?.resetOperating()
    }

    fun release() {
        dismiss()
        nameFileDialogUtil?.release()
        nameFileDialogUtil = null
    }
}
