/*
 * Implements RecorderController on the platform MediaRecorder. Settings given before prepare (size
 * and time limits, output target, listeners) are only stored in fields. prepare builds a fresh
 * recorder and applies them together with a fixed microphone, AAC-in-ADTS, two-channel, 48 kHz,
 * 156000 bit/s setup, then keeps that recorder only if preparing succeeded. start, pause, resume,
 * stop, reset and release pass through to it and keep the flag that isRecording reads. A setting
 * changed after prepare therefore takes effect only at the next prepare.
 */
package app.recorder

import android.media.MediaRecorder
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import java.io.FileDescriptor

/**
 * The platform recorder behind [RecorderController]: microphone, AAC in an ADTS stream at 48 kHz.
 * The vendor MP3 and WAV output codes have no platform encoder, so every format records AAC data.
 */
class MediaRecorderBackend : RecorderController {
    private var recorder: MediaRecorder? = null
    private var maxFileSize = 0L
    private var maxDuration = 0
    private var outputPath: String? = null
    private var outputFd: FileDescriptor? = null
    private var infoListener: RecorderInfoListener? = null
    private var errorListener: RecorderErrorListener? = null

    /**
     * Volatile, so a write from the thread driving the recorder is seen by isRecording on any
     * other thread.
     */
    @Volatile
    private var recording = false

    /**
     * Only logs; the platform recorder here gets no pause duration.
     */
    override fun setPauseDuration(millis: Long) {
        DebugUtil.d(TAG, "setPauseDuration $millis")
    }

    @Throws(IllegalStateException::class, java.io.IOException::class)
    override fun prepare() {
        val mediaRecorder = MediaRecorder(BaseApplication.getAppContext())
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setAudioChannels(2)
            mediaRecorder.setAudioSamplingRate(48000)
            mediaRecorder.setAudioEncodingBitRate(156000)
            // Zero or a negative limit means no limit: the setter is skipped and the platform
            // default stays.
            if (maxFileSize > 0) mediaRecorder.setMaxFileSize(maxFileSize)
            if (maxDuration > 0) mediaRecorder.setMaxDuration(maxDuration)
            // A descriptor wins over a path. The two setters below clear each other, so at most
            // one is ever set.
            outputFd?.let { mediaRecorder.setOutputFile(it) } ?: outputPath?.let { mediaRecorder.setOutputFile(it) }
            infoListener?.let { mediaRecorder.setOnInfoListener(it) }
            errorListener?.let { mediaRecorder.setOnErrorListener(it) }
            mediaRecorder.prepare()
        } catch (e: Throwable) {
            // Any failure while configuring or preparing releases the half-built recorder before
            // rethrowing, so the field keeps its previous value.
            mediaRecorder.release()
            throw e
        }
        // Stored only once prepare has returned.
        recorder = mediaRecorder
    }

    override fun start() {
        recorder?.start()
        recording = true
    }

    fun pause() {
        recorder?.pause()
        recording = false
    }

    fun resume() {
        recorder?.resume()
        recording = true
    }

    override fun stop() {
        // The flag is cleared before stopping, so isRecording reads false even when stop throws.
        recording = false
        try {
            recorder?.stop()
        } catch (e: RuntimeException) {
            // Stopping right after start gives no valid data; the file stays as written.
            DebugUtil.e(TAG, "stop error: ${e.message}")
        }
    }

    override fun reset() {
        recording = false
        recorder?.reset()
    }

    /**
     * After release the field is null, so start, stop and the amplitude read do nothing until a
     * new prepare.
     */
    override fun release() {
        recording = false
        recorder?.release()
        recorder = null
    }

    override fun isRecording(): Boolean = recording

    override fun setInfoListener(listener: RecorderInfoListener) {
        infoListener = listener
    }

    override fun setErrorListener(listener: RecorderErrorListener) {
        errorListener = listener
    }

    override fun setMaxDuration(millis: Int) {
        maxDuration = millis
    }

    override fun getMaxFileSize(): Long = maxFileSize

    override fun setMaxFileSize(maxFileSize: Long) {
        this.maxFileSize = maxFileSize
    }

    /**
     * Returns 0 when nothing is prepared and when the platform call throws, so a caller polling
     * the level never gets an exception.
     */
    override fun getMaxAmplitude(): Int = try {
        recorder?.maxAmplitude ?: 0
    } catch (e: RuntimeException) {
        0
    }

    @Throws(IllegalStateException::class)
    override fun setOutputFile(fd: FileDescriptor) {
        // Choosing a descriptor drops any stored path, and the path setter does the reverse, so
        // prepare sees one target.
        outputFd = fd
        outputPath = null
    }

    override fun setOutputFile(path: String) {
        outputPath = path
        outputFd = null
    }

    /**
     * Both file expansions only log; the output grows as the platform recorder writes it.
     */
    override fun expandFile(fd: FileDescriptor, offset: Long, delta: Long, flags: Int) {
        DebugUtil.d(TAG, "expandFile fd not supported")
    }

    override fun expandFile(path: String, delta: Int) {
        DebugUtil.d(TAG, "expandFile path not supported")
    }

    companion object {
        private const val TAG = "MediaRecorderBackend"
    }
}
