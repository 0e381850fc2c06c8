/*
 * Implements RecorderController on the vendor recorder class, in the same shape as the platform
 * backend. Limits, output target and listeners are stored in fields and applied only when prepare
 * builds a new recorder, which is kept only if its prepare returns. The output format is read from
 * outputFormat at prepare, so it has to be set before that call. The setup uses one channel at 48
 * kHz and sets no encoder or bit rate. isSupported tells, by a class lookup, whether the vendor
 * class exists at run time.
 */
package app.recorder

import android.media.MediaRecorder
import com.oplus.media.OplusRecorder
import com.renlano.base.utils.DebugUtil
import java.io.FileDescriptor

/**
 * The vendor OS recorder behind [RecorderController]: microphone at 48 kHz in the vendor format
 * the settings chose ([outputFormat]: 6 AAC ADTS, 9 MP3, 11 WAV), which the platform recorder
 * cannot write.
 */
class OplusRecorderBackend : RecorderController {
    private var recorder: OplusRecorder? = null
    private var maxFileSize = 0L
    private var maxDuration = 0
    private var outputPath: String? = null
    private var outputFd: FileDescriptor? = null
    private var infoListener: RecorderInfoListener? = null
    private var errorListener: RecorderErrorListener? = null

    /** The vendor format code of the next recording. */
    var outputFormat = OplusRecorder.OUTPUT_FORMAT_MP3

    @Volatile
    private var recording = false

    /**
     * Only logs; the vendor recorder gets no pause duration here.
     */
    override fun setPauseDuration(millis: Long) {
        DebugUtil.d(TAG, "setPauseDuration $millis")
    }

    @Throws(IllegalStateException::class, java.io.IOException::class)
    override fun prepare() {
        val oplusRecorder = OplusRecorder()
        try {
            oplusRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            oplusRecorder.setOutputFormat(outputFormat)
            oplusRecorder.setAudioChannels(1)
            oplusRecorder.setAudioSamplingRate(48000)
            // A limit of zero or less is not passed on, so the recorder's own default applies.
            if (maxFileSize > 0) oplusRecorder.setMaxFileSize(maxFileSize)
            if (maxDuration > 0) oplusRecorder.setMaxDuration(maxDuration)
            // The descriptor is used when set, else the path; each setter clears the other.
            outputFd?.let { oplusRecorder.setOutputFile(it) } ?: outputPath?.let { oplusRecorder.setOutputFile(it) }
            infoListener?.let { oplusRecorder.setOnInfoListener(it) }
            errorListener?.let { oplusRecorder.setOnErrorListener(it) }
            oplusRecorder.prepare()
        } catch (e: Exception) {
            // An Exception from configuring or preparing releases the new recorder and is
            // rethrown, so the field keeps its old value.
            oplusRecorder.release()
            throw e
        }
        // Kept only after prepare returned.
        recorder = oplusRecorder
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
        // Cleared first, so isRecording is false even if the vendor stop throws.
        recording = false
        try {
            recorder?.stop()
        } catch (e: RuntimeException) {
            DebugUtil.e(TAG, "stop error: ${e.message}")
        }
    }

    override fun reset() {
        recording = false
        recorder?.reset()
    }

    /**
     * The field is set to null after release, so later calls do nothing until the next prepare.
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
     * Returns 0 when nothing is prepared; an exception from the vendor call is not caught here.
     */
    override fun getMaxAmplitude(): Int = recorder?.maxAmplitude ?: 0

    @Throws(IllegalStateException::class)
    override fun setOutputFile(fd: FileDescriptor) {
        // Storing a descriptor drops a stored path, so prepare uses one target.
        outputFd = fd
        outputPath = null
    }

    override fun setOutputFile(path: String) {
        outputPath = path
        outputFd = null
    }

    /**
     * Both expansions only log and leave the file as the recorder writes it.
     */
    override fun expandFile(fd: FileDescriptor, offset: Long, delta: Long, flags: Int) {
        DebugUtil.d(TAG, "expandFile fd not supported")
    }

    override fun expandFile(path: String, delta: Int) {
        DebugUtil.d(TAG, "expandFile path not supported")
    }

    companion object {
        private const val TAG = "OplusRecorderBackend"

        /** The vendor recorder is part of the vendor OS; elsewhere the platform recorder records. */
        @JvmStatic
        val isSupported: Boolean by lazy {
            // Runs once on first read and is then cached: finding the class by name gives true, a
            // ClassNotFoundException gives false.
            try {
                Class.forName("com.oplus.media.OplusRecorder")
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }
    }
}
