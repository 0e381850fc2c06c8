package editutil

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.edit.EditViewModel
import com.renlano.base.ext.title
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.common.databean.Record
import com.renlano.common.dialog.LoadingDialog
import com.renlano.editrecord.views.dialog.SaveCutNewFileDialog
import editrecord.binding.EditRecordBinding
import java.io.File

/**
 * What the cutting page's views share: its dialogs (kept here so they can be dismissed and rebuilt
 * across a recreation) and the rules for the cut buttons, names and positions.
 */
object EditRecordShared {
    private const val TAG = "EditRecordShared"

    @JvmField
    var saveDialog: SaveCutNewFileDialog? = null

    @JvmField
    var cancelDialog: AlertDialog? = null

    @JvmField
    var loadingDialog: LoadingDialog? = null

    /**
     * Message 1 is a loading dialog waiting to be shown.
     */
    @JvmField
    val loadingHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun showLoadingDialog(activity: Activity?) {
        activity ?: return
        loadingDialog?.dismiss()
        loadingDialog = LoadingDialog(activity).apply { show(R.string.record_clipping) }
    }

    /**
     * A free name for the saved clip: the record's title with "_clip" (and a number when taken)
     * in the record's folder.
     */
    @JvmStatic
    fun getNewFileName(record: Record, recordName: String?): String {
        val base = (recordName.title() ?: record.displayName.title() ?: "") + "_clip"
        val dir = record.data?.let { File(it).parentFile }
        val display = record.displayName ?: ""
        val suffix = if (display.lastIndexOf('.') > 0) display.substring(display.lastIndexOf('.')) else ""
        var name = base
        var index = 1
        while (dir != null && File(dir, name + suffix).exists()) {
            name = base + index
            index++
        }
        return name
    }

    /**
     * The title shown for a clip: the name the page was opened with, else the clip's own.
     */
    @JvmStatic
    fun getRecordTitle(record: Record, filePrefix: String?): String? {
        return filePrefix.title() ?: record.displayName.title()
    }

    /**
     * Where the playhead goes after a clip: after a remove it keeps its place in what is left
     * (inside the removed part it goes to the cut point), after an extract it keeps its place in
     * the extracted part.
     */
    @JvmStatic
    fun getSeekPosition(lastPosition: Long, isRemove: Boolean, viewModel: EditViewModel, binding: EditRecordBinding?): Long {
        val task = viewModel.clipTask ?: return 0L
        val position = if (isRemove) {
            when {
                lastPosition < task.start -> lastPosition
                lastPosition >= task.end -> lastPosition - (task.end - task.start)
                else -> task.start
            }
        } else {
            lastPosition - task.start
        }
        val duration = viewModel.playerController.getDuration()
        return if (duration > 0) position.coerceIn(0L, duration) else position.coerceAtLeast(0L)
    }

    /**
     * Enables remove and extract only for a range that is not the whole record.
     */
    @JvmStatic
    fun syncCutState(binding: EditRecordBinding?, viewModel: EditViewModel?) {
        binding ?: return
        viewModel ?: return
        val duration = viewModel.playerController.getDuration()
        val start = viewModel.cutStartTime.value ?: 0L
        val end = viewModel.cutEndTime.value ?: duration
        val canCut = duration > 0 && end > start && !(start <= 0L && end >= duration) &&
            viewModel.waveState.clipStatus.value != 1
        setEnabled(binding.removeLayout, canCut)
        setEnabled(binding.extractLayout, canCut)
    }

    @JvmStatic
    fun refreshCutLayout(animate: Boolean, binding: EditRecordBinding?, viewModel: EditViewModel?) {
        DebugUtil.d(TAG, "refreshCutLayout animate=$animate")
        syncCutState(binding, viewModel)
    }

    /**
     * After a clip: the cut buttons follow the new range and the play button is usable again.
     */
    @JvmStatic
    fun refreshViewState(animate: Boolean, binding: EditRecordBinding?, viewModel: EditViewModel?) {
        refreshCutLayout(animate, binding, viewModel)
        binding?.btnPlay?.isEnabled = true
    }

    private fun setEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        view.alpha = if (enabled) 1f else 0.3f
    }
}
