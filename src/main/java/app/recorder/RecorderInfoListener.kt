/*
 * Implements the info callback of three recorder types, including Android's MediaRecorder. Each
 * callback forwards only its what code to a single abstract handleInfo, dropping the recorder and
 * extra arguments, so subclasses handle events once whatever the source.
 */
package app.recorder

import android.media.MediaRecorder
import com.oplus.media.OplusRecorder
import com.oppo.media.OppoRecorder

/**
 * 将各录音机及Android原生的录音信息回调监听统一起来
 */
abstract class RecorderInfoListener : OppoRecorder.OnInfoListener,
    OplusRecorder.OnInfoListener, MediaRecorder.OnInfoListener {

    override fun onInfo(recorder: OplusRecorder?, what: Int, extra: Int) {
        handleInfo(what)
    }

    override fun onInfo(recorder: OppoRecorder?, what: Int, extra: Int) {
        handleInfo(what)
    }

    override fun onInfo(recorder: MediaRecorder?, what: Int, extra: Int) {
        handleInfo(what)
    }

    abstract fun handleInfo(what: Int)

}
