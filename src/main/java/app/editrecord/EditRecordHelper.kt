/*
 * Exposes the edit-record activity to command callers: an explicit Intent that launches it, its
 * Class object, and a check of whether a given Context is that activity.
 */
package app.editrecord

import android.content.Context
import android.content.Intent
import annotation.Command
import com.renlano.editrecord.EditRecordActivity

@Command("createEditRecordIntent")
fun createEditRecordIntent(context: Context): Intent {
    val intent = Intent()
    intent.setClass(context, EditRecordActivity::class.java)
    return intent
}

@Command("getEditRecordActivityClass")
fun getEditRecordActivityClass(): Class<*> {
    return EditRecordActivity::class.java
}

@Command("isEditRecordActivity")
fun isEditRecordActivity(context: Context): Boolean {
    return context is EditRecordActivity
}
