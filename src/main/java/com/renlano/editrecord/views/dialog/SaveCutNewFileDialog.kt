/*
 * Asks for a name when a cut clip is saved as a new file. On save, NameFileDialogUtil checks the
 * entered name. A rejected name shows a note and leaves the dialog open. An accepted name is
 * turned into a full path from the record's data, and the name and path go to the callback before
 * the dialog closes. Both save and cancel are logged to the cutting statistics.
 */
package com.renlano.editrecord.views.dialog

import android.app.Activity
import android.view.View
import com.renlano.common.R
import com.renlano.common.buryingpoint.CloudStaticsUtil
import com.renlano.common.buryingpoint.CuttingStaticsUtil
import com.renlano.common.databean.Record
import com.renlano.common.dialog.AbsEditAlertDialog
import com.renlano.common.dialog.PositiveCallback
import com.renlano.common.fileoperator.rename.NameFileDialogUtil

class SaveCutNewFileDialog : AbsEditAlertDialog {
    var content: String
    private var callback: PositiveCallback? = null
    var record: Record? = null

    constructor(activity: Activity, content: String, callback: PositiveCallback?) : super(activity) {
        this.content = content
        this.callback = callback
    }

    override fun getOriginalContent(): String {
        return content
    }

    override fun onInitCustomView(customView: View) {
        val editText = getEditText()
        if (editText != null) {
            editText.hint = activity.getString(R.string.custom_mark_description)
            editText.contentDescription = activity.getString(R.string.talkback_input_flag_name)
        }
    }

    override fun onSave() {
        // Save reports "0" and cancel reports "1" to the same statistic.
        CuttingStaticsUtil.addCutTrimDialogSaveCancel("0")
        // newContent holds the text as edited, and this local shadows the content field.
        val content = newContent
        val helper = NameFileDialogUtil(997)
        val ret = helper.onPositive(activity, 3, content, record)
        CloudStaticsUtil.addCloudLog(
            "SaveCutNewFileDialog",
            "onSave, " + content + ", result=" + ret
        )
        // -1 means the name was accepted
        if (ret != -1) {
            // Any other code is shown as a note, and the dialog stays open so another name can be
            // entered.
            showTextNote(ret)
        } else {
            // This stays null when there is no record, so the callback then gets only the name.
            var fullPath: String? = null
            if (record != null) {
                fullPath = record?.data
                fullPath = helper.core2Full(content, fullPath)
            }
            if (isTitleChange) {
                CuttingStaticsUtil.addActionSaveClipNameEdit()
            }
            if (callback != null) {
                callback!!.callback(content, fullPath)
            }
            CuttingStaticsUtil.addCutTrimSave("0")
            dismiss()
        }
    }

    override fun onCancel() {
        CuttingStaticsUtil.addCutTrimDialogSaveCancel("1")
        dismiss()
    }

    override fun getTitleText(): Int {
        return R.string.saved_cut_file_title
    }
}
