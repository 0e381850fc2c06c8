/*
 * Hosts the record-editing screen: it adds the edit fragment with the launching intent's extras,
 * forwards fold-state and user changes to fragment hooks, and plays a custom animation on finish.
 */
package com.renlano.editrecord

import android.os.Bundle
import com.renlano.base.ext.replaceFragment
import com.renlano.common.permission.PermissionActivity
import app.edit.EditRecordFragment

class EditRecordActivity : PermissionActivity() {
    override fun getFunctionName(): String = "Edit"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_edit)
        // This runs only on a fresh start, so after recreation the fragment the system restored is
        // not added a second time.
        savedInstanceState ?: replaceFragment(
            R.id.fl_content,
            EditRecordFragment::class.java,
            intent.extras
        )
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.revert_exit_top, R.anim.revert_enter_bottom)
    }

    override fun onFoldStateChanged(newFoldState: Int) {
        super.onFoldStateChanged(newFoldState)
        fragmentStateChanged(newFoldState)
    }

    override fun userChange() {
        fragmentUserChange()
        super.userChange()
    }
}
