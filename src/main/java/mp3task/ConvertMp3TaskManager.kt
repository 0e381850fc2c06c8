package mp3task

import android.content.Context
import android.net.Uri
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * The MP3 conversions running, by input uri; a task leaves the map when it ends.
 */
object ConvertMp3TaskManager {
    private const val TAG = "ConvertMp3TaskManager"

    @JvmField
    val convertTasks: ConcurrentHashMap<Uri, ConvertMp3Task> = ConcurrentHashMap()

    val appContext: Context
        get() = BaseApplication.getAppContext()

    object TaskEndListener : ConvertMp3Task.OnTaskEndListener {
        override fun onTaskEnd(inputUri: Uri) {
            convertTasks.remove(inputUri)
            DebugUtil.i(TAG, "task end: $inputUri, left ${convertTasks.size}")
        }
    }
}
