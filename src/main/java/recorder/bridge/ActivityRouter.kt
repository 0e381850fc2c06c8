package recorder.bridge

import android.app.Activity
import app.trace.RecordSupportUtils
import com.renlano.record.RecorderActivity

/**
 * The recording page's class, for pages that hand over to it (e.g. from the cover screen).
 */
object ActivityRouter {

    /**
     * Callers reach the support check through this, e.g. `actionSupport.isRecorderSupported()`.
     */
    @JvmStatic
    val actionSupport: ActivityRouter
        get() = this

    @JvmStatic
    fun getRecorderActivityClass(): Class<out Activity>? = RecorderActivity::class.java

    /**
     * Whether the "Recorder" component is in this build; the recording page and its broadcasts
     * are only used when it is.
     */
    @JvmStatic
    fun isRecorderSupported(): Boolean = RecordSupportUtils.canResolve("Recorder")
}
