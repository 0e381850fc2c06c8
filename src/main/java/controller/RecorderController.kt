package controller

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.recorder.MediaRecorderBackend
import app.recorder.OplusRecorderBackend
import app.recorder.RecorderErrorListener
import app.recorder.RecorderInfoListener
import callback.RecordEventCallback
import com.renlano.base.utils.DebugUtil
import java.io.File

/**
 * Drives one recorder backend for the engine: prepares it on a file, starts, pauses, resumes and
 * stops it, keeps the elapsed time ([timeInfo]) and samples the amplitude every
 * [SAMPLE_INTERVAL] ms into [amplitudeCollector], telling [waveObserver] of each sample.
 */
class RecorderController(builder: Builder) {

    class Builder {
        var controllerObserver: Observer? = null
        var waveObserver: RecordEventCallback? = null
        var markObserver: RecordEventCallback? = null
    }

    /** Told of the backend's state changes and problems. */
    interface Observer {
        fun onRecorderStarted()
        fun onRecorderPaused()
        fun onRecorderResumed()
        fun onRecorderStopped()
        fun onRecorderError(what: Int)
        /** [what] is MediaRecorder's MEDIA_RECORDER_INFO_MAX_DURATION_REACHED / _MAX_FILESIZE_REACHED. */
        fun onRecorderInfo(what: Int)
    }

    /** The file the backend writes. */
    class RecordFileInfo(val file: File)

    /** The vendor recorder where the OS has one, else the platform recorder. */
    class Recorder(val backend: app.recorder.RecorderController) {
        var recordFileInfo: RecordFileInfo? = null
        fun getMaxAmplitude(): Int = backend.getMaxAmplitude()
    }

    /**
 * Elapsed recording time: the time recorded before the last resume plus the running part, on the
 * monotonic clock (a wall-clock change while recording does not shift it).
 */
    class TimeInfo {
        private var accumulated = 0L
        private var runningSince = -1L

        val elapsedMillis: Long
            get() = accumulated + if (runningSince >= 0) SystemClock.elapsedRealtime() - runningSince else 0L

        fun run() {
            if (runningSince < 0) runningSince = SystemClock.elapsedRealtime()
        }

        fun hold() {
            if (runningSince >= 0) {
                accumulated += SystemClock.elapsedRealtime() - runningSince
                runningSince = -1L
            }
        }

        fun reset() {
            accumulated = 0L
            runningSince = -1L
        }
    }

    class AmplitudeCollector {
        private val amplitudes = ArrayList<Int>()

        @Volatile
        var latestAmplitude: Int = 0
            private set

        @Synchronized
        fun add(amplitude: Int) {
            amplitudes.add(amplitude)
            latestAmplitude = amplitude
        }

        @Synchronized
        fun getAmplitudeList(): List<Int> = ArrayList(amplitudes)

        val size: Int
            @Synchronized get() = amplitudes.size

        @Synchronized
        fun clear() {
            amplitudes.clear()
            latestAmplitude = 0
        }
    }

    var controllerObserver: Observer? = builder.controllerObserver
    var waveObserver: RecordEventCallback? = builder.waveObserver
    var markObserver: RecordEventCallback? = builder.markObserver

    /** The caller (Breeno) wants the recorded file back. */
    var isNeedResult = false

    val recorder = Recorder(if (OplusRecorderBackend.isSupported) OplusRecorderBackend() else MediaRecorderBackend())

    /** The recorder while it records or is paused, null otherwise. */
    var activeRecorder: Recorder? = null
        private set

    val timeInfo = TimeInfo()
    val amplitudeCollector = AmplitudeCollector()

    private var sampleHandler: Handler? = null
    private val sampler = object : Runnable {
        override fun run() {
            if (activeRecorder != null && recorder.backend.isRecording()) {
                val amplitude = recorder.getMaxAmplitude()
                // One amplitude per SAMPLE_INTERVAL of recorded time, as the waves and marks count
                // them (index = time / interval), also when this runs late.
                while (amplitudeCollector.size < timeInfo.elapsedMillis / SAMPLE_INTERVAL) {
                    amplitudeCollector.add(amplitude)
                }
                waveObserver?.onAmplitudeChanged(amplitude, timeInfo.elapsedMillis)
            }
            sampleHandler?.postDelayed(this, SAMPLE_INTERVAL)
        }
    }

    fun initialize() {
        recorder.backend.setInfoListener(object : RecorderInfoListener() {
            override fun handleInfo(what: Int) {
                controllerObserver?.onRecorderInfo(what)
            }
        })
        recorder.backend.setErrorListener(object : RecorderErrorListener() {
            override fun handleError(what: Int) {
                controllerObserver?.onRecorderError(what)
            }
        })
    }

    /**
     * Prepares the backend on [file] in the vendor [format] (the platform recorder always writes
     * AAC) and starts it; false when the backend refuses.
     */
    fun start(file: File, maxSize: Long, maxDuration: Int, format: Int): Boolean {
        return try {
            recorder.recordFileInfo = RecordFileInfo(file)
            (recorder.backend as? OplusRecorderBackend)?.outputFormat = format
            recorder.backend.setMaxFileSize(maxSize)
            recorder.backend.setMaxDuration(maxDuration)
            recorder.backend.setOutputFile(file.path)
            recorder.backend.prepare()
            recorder.backend.start()
            activeRecorder = recorder
            timeInfo.reset()
            timeInfo.run()
            amplitudeCollector.clear()
            val looper = Looper.myLooper() ?: Looper.getMainLooper()
            sampleHandler = Handler(looper).also { it.postDelayed(sampler, SAMPLE_INTERVAL) }
            controllerObserver?.onRecorderStarted()
            true
        } catch (e: Exception) {
            DebugUtil.e(TAG, "start error: $e")
            recorder.backend.reset()
            activeRecorder = null
            false
        }
    }

    fun pause() {
        if (activeRecorder == null) return
        when (val backend = recorder.backend) {
            is OplusRecorderBackend -> backend.pause()
            is MediaRecorderBackend -> backend.pause()
        }
        timeInfo.hold()
        controllerObserver?.onRecorderPaused()
    }

    fun resume() {
        if (activeRecorder == null) return
        when (val backend = recorder.backend) {
            is OplusRecorderBackend -> backend.resume()
            is MediaRecorderBackend -> backend.resume()
        }
        timeInfo.run()
        controllerObserver?.onRecorderResumed()
    }

    fun stop() {
        if (activeRecorder == null) return
        sampleHandler?.removeCallbacks(sampler)
        sampleHandler = null
        timeInfo.hold()
        recorder.backend.stop()
        recorder.backend.reset()
        activeRecorder = null
        controllerObserver?.onRecorderStopped()
    }

    fun release() {
        sampleHandler?.removeCallbacks(sampler)
        sampleHandler = null
        activeRecorder = null
        recorder.backend.release()
    }

    companion object {
        private const val TAG = "RecorderController"
        const val SAMPLE_INTERVAL = 70L
    }
}
