package record

import android.content.Context
import com.renlano.record.RecorderActivity

/**
 * Tells the recording page from other activities.
 */
object RecordAction {
    @JvmStatic
    fun isRecordActivity(context: Context?): Boolean = context is RecorderActivity
}
