package editutil

import android.app.Activity
import android.content.Intent
import app.edit.EditViewModel
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.Record
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.dialog.PositiveCallback
import com.renlano.common.db.MediaDBUtils

/**
 * Saving the clip: the dialog has already renamed the clip's file; the page keeps it and closes,
 * telling the caller the saved record's id.
 */
class SaveClipListener(
    private val activity: Activity,
    private val record: Record,
    private val markList: ArrayList<MarkDataBean>?,
    private val viewModel: EditViewModel
) : PositiveCallback {
    override fun callback(displayName: String?, path: String?) {
        DebugUtil.i("SaveClipListener", "saved clip $displayName at $path, marks=${markList?.size}")
        viewModel.clipSaved = true
        MediaDBUtils.updateRealSizeAndDuration(MediaDBUtils.genUri(record.id))
        val data = Intent()
        data.putExtra("is_clipped_save", true)
        data.putExtra("clipped_save_record_id", record.id)
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }
}
