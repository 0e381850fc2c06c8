/*
 * Maps each message code to exactly one engine call, run on the looper passed in, so steps sent
 * from other threads run one at a time in their sending order. Unknown codes are ignored.
 */
package process

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.recorder.viewmodel.RecordEngine

/**
 * Runs the engine's steps on its "ServiceTime" thread: 21 start, 22 pause, 23 resume, 26 cancel,
 * 31 release.
 */
class RecordEngineHandler(looper: Looper, private val engine: RecordEngine) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_START -> engine.startRecord()
            MSG_PAUSE -> engine.pauseRecord()
            MSG_RESUME -> engine.resumeRecord()
            MSG_CANCEL -> engine.cancelRecord()
            MSG_RELEASE -> engine.release()
        }
    }

    companion object {
        const val MSG_START = 21
        const val MSG_PAUSE = 22
        const val MSG_RESUME = 23
        const val MSG_CANCEL = 26
        const val MSG_RELEASE = 31
    }
}
