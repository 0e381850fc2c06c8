/*
 * Implements the error callback of three recorder types, including Android's MediaRecorder. Each
 * callback forwards only its what code to a single abstract handleError, dropping the recorder and
 * extra arguments, so subclasses handle errors once whatever the source.
 */
package app.recorder

import android.media.MediaRecorder
import com.oplus.media.OplusRecorder
import com.oppo.media.OppoRecorder

/**
 * 将各录音机及Android原生的错误监听统一起来
 */
abstract class RecorderErrorListener : OppoRecorder.OnErrorListener,
    OplusRecorder.OnErrorListener, MediaRecorder.OnErrorListener {

    override fun onError(recorder: OplusRecorder?, what: Int, extra: Int) {
        handleError(what)
    }

    override fun onError(recorder: OppoRecorder?, what: Int, extra: Int) {
        handleError(what)
    }

    override fun onError(recorder: MediaRecorder?, what: Int, extra: Int) {
        handleError(what)
    }

    abstract fun handleError(what: Int)
}
