package playback

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import com.renlano.base.utils.DebugUtil
import java.io.DataInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs
import kotlin.math.max

/**
 * Reads the amplitudes of a record: the largest absolute 16-bit sample of each
 * [WINDOW_MILLIS] window. WAV is read directly; other formats are decoded with MediaCodec.
 */
object AmplitudeLoader {
    private const val TAG = "AmplitudeLoader"
    const val WINDOW_MILLIS = 70L

    /**
     * One read of a record's amplitudes; [stop] ends it early with what was read so far.
     */
    class Reader(private val context: Context, private val uri: Uri?) {
        @Volatile
        private var stopped = false

        fun read(): List<Int> = load(context, uri) { stopped }

        fun stop() {
            stopped = true
        }
    }

    fun load(context: Context, uri: Uri?, isStopped: () -> Boolean = { false }): List<Int> {
        uri ?: return emptyList()
        return try {
            loadWav(context, uri, isStopped) ?: loadDecoded(context, uri, isStopped)
        } catch (e: Exception) {
            DebugUtil.w(TAG, "load amplitudes of $uri failed: $e")
            emptyList()
        }
    }

    /**
     * Returns null when the file is not a 16-bit PCM WAV file.
     */
    private fun loadWav(context: Context, uri: Uri, isStopped: () -> Boolean): List<Int>? {
        val input = context.contentResolver.openInputStream(uri) ?: return null
        DataInputStream(input.buffered()).use { stream ->
            val header = ByteArray(12)
            if (stream.read(header) != 12) return null
            if (String(header, 0, 4) != "RIFF" || String(header, 8, 4) != "WAVE") return null
            var channels = 1
            var sampleRate = 0
            var bits = 16
            val chunkHead = ByteArray(8)
            while (stream.read(chunkHead) == 8) {
                val id = String(chunkHead, 0, 4)
                val size = ByteBuffer.wrap(chunkHead, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int
                if (id == "fmt ") {
                    val fmt = ByteArray(size)
                    stream.readFully(fmt)
                    val buf = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN)
                    if (buf.getShort(0).toInt() != 1) return null
                    channels = buf.getShort(2).toInt()
                    sampleRate = buf.getInt(4)
                    bits = buf.getShort(14).toInt()
                } else if (id == "data") {
                    if (bits != 16 || sampleRate <= 0) return null
                    val accumulator = Accumulator(sampleRate, channels)
                    val bytes = ByteArray(8192)
                    var remaining = size.toLong() and 0xffffffffL
                    while (remaining > 0 && !isStopped()) {
                        var read = stream.read(bytes, 0, minOf(bytes.size.toLong(), remaining).toInt())
                        if (read <= 0) break
                        if (read % 2 == 1 && remaining > read) {
                            val extra = stream.read()
                            if (extra >= 0) bytes[read++] = extra.toByte()
                        }
                        accumulator.add(ByteBuffer.wrap(bytes, 0, read - read % 2).order(ByteOrder.LITTLE_ENDIAN))
                        remaining -= read
                    }
                    return accumulator.finish()
                } else {
                    stream.skipBytes(size + (size and 1))
                }
            }
        }
        return null
    }

    private fun loadDecoded(context: Context, uri: Uri, isStopped: () -> Boolean): List<Int> {
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        try {
            extractor.setDataSource(context, uri, null)
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: return emptyList()
            val format = extractor.getTrackFormat(track)
            extractor.selectTrack(track)
            val decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            codec = decoder
            decoder.configure(format, null, null, 0)
            decoder.start()
            val accumulator = Accumulator(
                format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            )
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            var outputDone = false
            var idleRounds = 0
            while (!outputDone && idleRounds < 200 && !isStopped()) {
                if (!inputDone) {
                    val inIndex = decoder.dequeueInputBuffer(10_000)
                    if (inIndex >= 0) {
                        val size = extractor.readSampleData(decoder.getInputBuffer(inIndex)!!, 0)
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                val outIndex = decoder.dequeueOutputBuffer(info, 10_000)
                if (outIndex >= 0) {
                    idleRounds = 0
                    val out = decoder.getOutputBuffer(outIndex)
                    if (out != null && info.size > 0) {
                        out.position(info.offset)
                        out.limit(info.offset + info.size)
                        accumulator.add(out.slice().order(ByteOrder.LITTLE_ENDIAN))
                    }
                    decoder.releaseOutputBuffer(outIndex, false)
                    outputDone = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                } else {
                    idleRounds++
                }
            }
            return accumulator.finish()
        } finally {
            try {
                codec?.stop()
                codec?.release()
            } catch (e: Exception) {
                DebugUtil.w(TAG, "release codec: $e")
            }
            extractor.release()
        }
    }

    private class Accumulator(sampleRate: Int, private val channels: Int) {
        private val framesPerWindow = max(1L, sampleRate * WINDOW_MILLIS / 1000L)
        private val result = ArrayList<Int>()
        private var frames = 0L
        private var peak = 0
        private var channel = 0

        fun add(buffer: ByteBuffer) {
            while (buffer.remaining() >= 2) {
                peak = max(peak, abs(buffer.short.toInt()))
                channel++
                if (channel >= channels) {
                    channel = 0
                    frames++
                    if (frames >= framesPerWindow) {
                        result.add(peak)
                        frames = 0
                        peak = 0
                    }
                }
            }
        }

        fun finish(): List<Int> {
            if (frames > 0) result.add(peak)
            return result
        }
    }
}
