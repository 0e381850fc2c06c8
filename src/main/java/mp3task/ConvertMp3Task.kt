/*
 * Converts one media-store recording into a mono MP3 on a worker thread. start() spawns the thread
 * that runs run(). queryInput() reads the source row, a space check and createOutput() add a
 * hidden output row, and then convert() drives MediaExtractor and MediaCodec, mixes each decoded
 * PCM chunk down in toMono() and writes the LameMp3Encoder output into that row's stream. The
 * callback and the cancelled flag are shared across threads. run() publishes the row on success,
 * deletes it otherwise, and ends every run by telling endListener.
 */
package mp3task

import android.content.ContentValues
import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.provider.MediaStore
import com.oplus.fileconvert.LameMp3Encoder
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.StorageUtil
import encoder.EncoderConfig
import mp3convert.ConvertCallback
import sample.SampleData
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Converts the record at [inputUri] into an MP3 beside it (a new media row, "<title>.mp3"): the
 * audio is decoded with MediaCodec, mixed down to mono and encoded with LameMp3Encoder, on its own
 * thread. Reports go to the callback (see ConvertCallback); the end listener hears when it ends.
 */
class ConvertMp3Task(
    private val context: Context,
    val inputUri: Uri,
    @Volatile private var callback: ConvertCallback?
) {
    interface OnTaskEndListener {
        fun onTaskEnd(inputUri: Uri)
    }

    var endListener: OnTaskEndListener? = null

    /**
     * Set by cancel() from any thread and read at the top of each decode-loop pass. A cancel
     * during the pre-checks therefore still ends as STATUS_CANCEL once the loop begins, and the
     * output row is deleted.
     */
    @Volatile
    private var cancelled = false

    /**
     * The field is volatile, so the worker thread uses the new callback for its next report;
     * reports already sent are not repeated.
     */
    fun updateCallback(callback: ConvertCallback) {
        this.callback = callback
    }

    /**
     * Each call starts a new thread named TAG, so every callback and the end listener run on that
     * thread, not on the caller's.
     */
    fun start() {
        Thread({ run() }, TAG).start()
    }

    fun cancel() {
        cancelled = true
    }

    private fun run() {
        var outputUri: Uri? = null
        try {
            val input = queryInput()
            if (input == null) {
                callback?.onPreConvertCheckResult(inputUri, null, CHECK_FAILED)
                return
            }
            if (StorageUtil.getAvailableSpace(context) < input.size) {
                callback?.onPreConvertCheckResult(inputUri, null, CHECK_NO_STORAGE)
                return
            }
            outputUri = createOutput(input)
            if (outputUri == null) {
                callback?.onPreConvertCheckResult(inputUri, null, CHECK_FAILED)
                return
            }
            callback?.onPreConvertCheckResult(inputUri, outputUri, CHECK_PASSED)
            callback?.onConvertStatusChanged(inputUri, outputUri, STATUS_START)
            // use closes the stream even when convert() returns early or throws; a null stream
            // counts as STATUS_ERROR.
            val status = context.contentResolver.openOutputStream(outputUri)?.use { convert(it, input.duration) } ?: STATUS_ERROR
            if (status == STATUS_COMPLETE) {
                // Clearing IS_PENDING publishes the row that createOutput() inserted hidden; any
                // other status, error or cancel, removes the row instead.
                context.contentResolver.update(outputUri, ContentValues().apply {
                    put(MediaStore.MediaColumns.IS_PENDING, 0)
                }, null, null)
            } else {
                context.contentResolver.delete(outputUri, null, null)
            }
            callback?.onConvertStatusChanged(inputUri, outputUri, status)
        } catch (t: Throwable) {
            // also the encoder's native library missing (UnsatisfiedLinkError)
            DebugUtil.e(TAG, "convert $inputUri", t)
            outputUri?.let {
                try {
                    context.contentResolver.delete(it, null, null)
                } catch (e: Exception) {
                    DebugUtil.e(TAG, "delete $it", e)
                }
            }
            // outputUri is still null when the throw came before createOutput(), so Uri.EMPTY
            // fills the non-null parameter.
            callback?.onConvertStatusChanged(inputUri, outputUri ?: Uri.EMPTY, STATUS_ERROR)
        } finally {
            // Runs on every path, including the early pre-check returns, so the end listener hears
            // once per run.
            endListener?.onTaskEnd(inputUri)
        }
    }

    private class Input(val title: String, val relativePath: String?, val size: Long, val duration: Long)

    private fun queryInput(): Input? {
        val projection = arrayOf(
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION
        )
        return context.contentResolver.query(inputUri, projection, null, null, null)?.use {
            // No row or a null display name gives null, which run() reports as CHECK_FAILED.
            if (!it.moveToFirst()) return null
            val name = it.getString(0) ?: return null
            // The title drops the last extension, e.g. "Meeting 1.m4a" becomes "Meeting 1"; a name
            // with no dot stays whole.
            Input(name.substringBeforeLast('.'), it.getString(1), it.getLong(2), it.getLong(3))
        }
    }

    private fun createOutput(input: Input): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "${input.title}.mp3")
            put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg")
            // The MP3 goes in the source's folder when the source row has one; otherwise no
            // RELATIVE_PATH is set.
            input.relativePath?.let { put(MediaStore.MediaColumns.RELATIVE_PATH, it) }
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        return context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
    }

    /** Decodes, encodes and writes; returns the end status. */
    private fun convert(out: OutputStream, durationMs: Long): Int {
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        var encoder: LameMp3Encoder? = null
        try {
            extractor.setDataSource(context, inputUri, null)
            // Picks the first track whose MIME type starts with audio/; a file without one ends as
            // STATUS_ERROR and its output row is deleted.
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: return STATUS_ERROR
            val format = extractor.getTrackFormat(track)
            extractor.selectTrack(track)
            val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            val channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            val lame = LameMp3Encoder()
            encoder = lame
            lame.configure(EncoderConfig(sampleRateInHz = sampleRate))
            val decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            codec = decoder
            decoder.configure(format, null, null, 0)
            decoder.start()
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            var outputDone = false
            var lastPercent = -1L
            // Each pass feeds at most one input buffer and drains at most one output buffer, each
            // wait lasting up to TIMEOUT_US. The loop ends only when an output buffer carries
            // END_OF_STREAM.
            while (!outputDone) {
                if (cancelled) return STATUS_CANCEL
                if (!inputDone) {
                    val inIndex = decoder.dequeueInputBuffer(TIMEOUT_US)
                    if (inIndex >= 0) {
                        val size = extractor.readSampleData(decoder.getInputBuffer(inIndex)!!, 0)
                        // A negative size means the extractor is exhausted; queuing an empty
                        // end-of-stream buffer makes the decoder flag its last output.
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                val outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US)
                if (outIndex >= 0) {
                    val buffer = decoder.getOutputBuffer(outIndex)
                    if (buffer != null && info.size > 0) {
                        buffer.position(info.offset)
                        buffer.limit(info.offset + info.size)
                        // slice() always starts in big-endian order, so native order is set again
                        // to read the decoder's 16-bit PCM.
                        val mono = toMono(buffer.slice().order(ByteOrder.nativeOrder()), channels)
                        // Room for 1.25 bytes per mono sample plus 7200; e.g. 4096 mono bytes are
                        // 2048 samples, giving 2560 + 7200 = 9760.
                        lame.ensureBufferSize((1.25f * mono.size / 2 + 7200).toInt())
                        val mp3 = lame.encodeSamples(SampleData(mono, 1))
                        // A negative encodedSize is treated as an encoder error and aborts with
                        // STATUS_ERROR; zero writes nothing.
                        if (lame.encodedSize < 0) return STATUS_ERROR
                        if (mp3 != null && lame.encodedSize > 0) out.write(mp3, 0, lame.encodedSize)
                    }
                    decoder.releaseOutputBuffer(outIndex, false)
                    outputDone = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                    if (durationMs > 0) {
                        // Progress in whole percent, clamped to 0..100 and sent only when it
                        // changes; e.g. 30,000,000 us of a 120,000 ms file gives 30000 * 100 /
                        // 120000 = 25.
                        val percent = (info.presentationTimeUs / 1000 * 100 / durationMs).coerceIn(0, 100)
                        if (percent != lastPercent) {
                            lastPercent = percent
                            callback?.onConvertProgressChanged(inputUri, percent, durationMs)
                        }
                    }
                }
            }
            return STATUS_COMPLETE
        } finally {
            try {
                encoder?.close()
                codec?.stop()
                codec?.release()
            } catch (e: Throwable) {
                DebugUtil.e(TAG, "release", e)
            }
            extractor.release()
        }
    }

    /** 16-bit PCM of [channels] interleaved channels mixed down to one, in native byte order. */
    private fun toMono(pcm: ByteBuffer, channels: Int): ByteArray {
        val samples = pcm.asShortBuffer()
        // Frames are whole groups of channel samples; e.g. 1024 stereo shorts give 512 frames, so
        // 1024 result bytes.
        val frames = samples.remaining() / channels.coerceAtLeast(1)
        val result = ByteBuffer.allocate(frames * 2).order(ByteOrder.nativeOrder())
        for (i in 0 until frames) {
            // An Int sum keeps several full-scale shorts from overflowing; e.g. the stereo frame
            // (1000, -200) gives 800 / 2 = 400.
            var sum = 0
            for (c in 0 until channels) {
                sum += samples.get(i * channels + c)
            }
            result.putShort((sum / channels).toShort())
        }
        return result.array()
    }

    companion object {
        private const val TAG = "ConvertMp3Task"
        private const val TIMEOUT_US = 10_000L

        /**
         * These values follow the codes listed in ConvertCallback: statuses 0 to 3, and checks 1,
         * 2 and 7.
         */
        const val STATUS_START = 0
        const val STATUS_COMPLETE = 1
        const val STATUS_ERROR = 2
        const val STATUS_CANCEL = 3
        const val CHECK_PASSED = 1
        const val CHECK_FAILED = 2
        const val CHECK_NO_STORAGE = 7
    }
}
