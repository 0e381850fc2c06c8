/*
 * Handles the cutting page's toolbar, where the save item opens the save dialog, and taps in the
 * mark list, which move playback to the tapped mark.
 */
package app.edit

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.renlano.common.buryingpoint.CuttingStaticsUtil
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.editrecord.R
import marklist.AnimatorHolder

/**
 * The cutting page's toolbar (save) and mark list (a tap moves the playhead to the mark).
 */
class MenuItemClickListener(private val fragment: EditRecordFragment) : Toolbar.OnMenuItemClickListener,
    AnimatorHolder.Listener {

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.save) {
            CuttingStaticsUtil.addCutTrimMenuSave()
            fragment.showSaveClipDialog(false)
            return true
        }
        // Returning false leaves any other menu item unhandled here.
        return false
    }

    override fun onMarkClick(markDataBean: MarkDataBean?) {
        markDataBean ?: return
        val viewModel = fragment.viewModel
        val start = viewModel.cutStartTime.value ?: 0L
        val end = viewModel.cutEndTime.value ?: viewModel.playerController.getDuration()
        // The mark time is clamped into the chosen range, e.g. a mark at 9000 ms with range
        // 2000..5000 seeks to 5000.
        val time = markDataBean.timeInMills.coerceIn(start, end)
        // Tells the wave to follow the new position.
        viewModel.needsRefresh = true
        viewModel.playerController.seekTo(time)
        fragment.binding?.rulerView?.setSelectTime(time)
    }
}
