/*
 * Cuts a recording into a new file that holds only the kept time ranges, then registers that file
 * in the media store. clip picks a free output name and suffix and checks the RIFF/WAVE tags. It
 * then copies either raw PCM bytes or the encoded samples through MediaExtractor and MediaMuxer.
 * If either copier fails, clip deletes the partial file and returns null. Ranges are in
 * milliseconds and come from keptRanges. Each copier reports progress only up to 99, and clip
 * reports 100 after the copy succeeds.
 */
package app.edit

import android.content.ContentValues
import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.net.Uri
import android.provider.MediaStore
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.Record
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The cut engine: writes the kept part of a record into a new file beside it and adds that file
 * to the media store. Type 1 keeps start..end (extract), type 2 keeps everything but start..end
 * (remove). A 16-bit PCM WAV is cut by copying its PCM bytes; other formats by copying the
 * compressed samples with MediaExtractor and MediaMuxer.
 */
object AudioClipper {
    private const val TAG = "AudioClipper"
    /**
     * Type codes for keptRanges; any value other than TYPE_EXTRACT is handled as a removal.
     */
    const val TYPE_EXTRACT = 1
    const val TYPE_REMOVE = 2

    /**
     * The kept ranges in ms, in order.
     */
    fun keptRanges(type: Int, start: Long, end: Long, duration: Long): List<LongRange> {
        // Extract keeps a single range, e.g. start 2000, end 5000 gives 2000..4999.
        return if (type == TYPE_EXTRACT) {
            listOf(start until end)
        } else {
            // Remove keeps the parts before start and after end and drops an empty side, e.g.
            // start 0, end 3000, duration 10000 keeps only 3000..9999, because 0 until 0 has last
            // -1 below first 0.
            listOf(0L until start, end until duration).filter { it.last >= it.first }
        }
    }

    /**
     * Returns the media uri of the new file, or null when cutting failed.
     */
    fun clip(context: Context, source: Record, ranges: List<LongRange>, progress: (Int) -> Unit): Uri? {
        // Without a file path there is nothing to read, so the cut ends with null.
        val srcPath = source.data ?: return null
        val srcFile = File(srcPath)
        val displayName = source.displayName ?: srcFile.name
        // dot > 0 treats a leading dot as part of the base name, so a name such as .hidden gets no
        // suffix.
        val dot = displayName.lastIndexOf('.')
        val baseName = if (dot > 0) displayName.substring(0, dot) else displayName
        val nameSuffix = if (dot > 0) displayName.substring(dot) else ""
        // A file that cannot be opened or read counts as not WAV and goes to the muxer path.
        val wav = try { isWav(srcFile) } catch (e: Exception) { false }
        // WAV and Ogg keep their own suffix, 3GPP/AMR sources become .3gp, .m4a and .mp4 stay, and
        // anything else becomes .m4a; clipMuxed picks its 3GPP container from this suffix.
        val suffix = when {
            wav || source.mimeType?.contains("ogg") == true -> nameSuffix
            source.mimeType?.contains("3gpp") == true || source.mimeType?.contains("amr") == true || srcFile.name.endsWith(".3gp", true) -> ".3gp"
            nameSuffix.equals(".m4a", true) || nameSuffix.equals(".mp4", true) -> nameSuffix
            else -> ".m4a"
        }
        // Tries name_clip first, then name_clip1, name_clip2 and so on, so an existing file is
        // never overwritten.
        var target = File(srcFile.parentFile, "${baseName}_clip$suffix")
        var index = 1
        while (target.exists()) {
            target = File(srcFile.parentFile, "${baseName}_clip$index$suffix")
            index++
        }
        val ok = try {
            if (wav) {
                clipWav(srcFile, target, ranges, progress)
            } else {
                clipMuxed(srcFile, target, ranges, source.mimeType, progress)
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "clip $srcPath failed: $e")
            false
        }
        // A failed copy may leave a partial file, so it is removed before returning null.
        if (!ok) {
            target.delete()
            return null
        }
        progress(100)
        // The sum of range lengths in ms is passed as the fallback duration for the media row.
        return insertMedia(context, source, target, ranges.sumOf { it.last + 1 - it.first })
    }

    /**
     * Only the RIFF and WAVE tags are checked; a file shorter than 44 bytes, the size of a minimal
     * header, is rejected.
     */
    private fun isWav(file: File): Boolean {
        RandomAccessFile(file, "r").use { raf ->
            if (raf.length() < 44) return false
            val header = ByteArray(12)
            raf.readFully(header)
            return String(header, 0, 4) == "RIFF" && String(header, 8, 4) == "WAVE"
        }
    }

    /**
     * Copies the PCM bytes of the kept ranges and writes a fresh 44-byte header.
     */
    private fun clipWav(src: File, dst: File, ranges: List<LongRange>, progress: (Int) -> Unit): Boolean {
        RandomAccessFile(src, "r").use { raf ->
            var channels = 0
            var sampleRate = 0
            var bits = 0
            var dataStart = -1L
            var dataSize = 0L
            // The walk starts after the 12-byte RIFF header; each chunk has a 4-byte id and a
            // little-endian 32-bit size, and odd sizes are padded by one byte, hence size and 1 in
            // the step.
            var pos = 12L
            val chunk = ByteArray(8)
            while (pos + 8 <= raf.length()) {
                raf.seek(pos)
                raf.readFully(chunk)
                val id = String(chunk, 0, 4)
                val size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                if (id == "fmt ") {
                    val fmt = ByteArray(16)
                    raf.readFully(fmt)
                    val buffer = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN)
                    // The fmt fields in order are format tag (skipped), channels, sample rate,
                    // byte rate (skipped), block align (skipped) and bits per sample.
                    buffer.short
                    channels = buffer.short.toInt()
                    sampleRate = buffer.int
                    buffer.int
                    buffer.short
                    bits = buffer.short.toInt()
                } else if (id == "data") {
                    dataStart = pos + 8
                    // The data size is clamped to the bytes really present, so a header claiming
                    // more never makes reads run past the file end.
                    dataSize = minOf(size, raf.length() - dataStart)
                    break
                }
                pos += 8 + size + (size and 1)
            }
            // A missing data or fmt chunk, or a zero field, means there is no way to map ms to
            // bytes.
            if (dataStart < 0 || channels <= 0 || sampleRate <= 0 || bits <= 0) return false
            val frameSize = channels * bits / 8
            // E.g. stereo 16-bit at 44100 Hz gives frameSize 4 and bytesPerMs 176.4.
            val bytesPerMs = sampleRate.toDouble() * frameSize / 1000.0
            // At least 1 so progress never divides by zero when all ranges are empty.
            val total = ranges.sumOf { it.last + 1 - it.first }.coerceAtLeast(1)
            var done = 0L
            RandomAccessFile(dst, "rw").use { out ->
                out.setLength(0)
                // Reserves the header with zeros; the real header is written at the end, once the
                // data byte count is known.
                out.write(ByteArray(44))
                var written = 0L
                val buffer = ByteArray(64 * 1024)
                for (range in ranges) {
                    // Offsets are rounded down to whole frames so no sample frame is split; with
                    // 176.4 bytes/ms, range 1000..1999 gives from 176400 and to 352800.
                    val from = ((range.first * bytesPerMs).toLong() / frameSize * frameSize).coerceIn(0, dataSize)
                    val to = (((range.last + 1) * bytesPerMs).toLong() / frameSize * frameSize).coerceIn(0, dataSize)
                    raf.seek(dataStart + from)
                    var left = to - from
                    while (left > 0) {
                        val n = raf.read(buffer, 0, minOf(left, buffer.size.toLong()).toInt())
                        // Stops this range early at end of file.
                        if (n <= 0) break
                        out.write(buffer, 0, n)
                        left -= n
                        written += n
                    }
                    done += range.last + 1 - range.first
                    // Progress is scaled by ms done to at most 99, leaving 100 to clip.
                    progress((done * 99 / total).toInt())
                }
                val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                // RIFF size is data bytes plus 36, format tag 1 marks PCM, byte rate is sampleRate
                // times frameSize and block align is frameSize.
                header.put("RIFF".toByteArray()).putInt((36 + written).toInt()).put("WAVE".toByteArray())
                header.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(channels.toShort())
                header.putInt(sampleRate).putInt(sampleRate * frameSize).putShort(frameSize.toShort())
                header.putShort(bits.toShort())
                header.put("data".toByteArray()).putInt(written.toInt())
                // Overwrites the zero placeholder at the start of the file.
                out.seek(0)
                out.write(header.array())
            }
        }
        return true
    }

    /**
     * Copies the encoded samples of the kept ranges into a new container; the sample times of a
     * later range are moved up to follow the earlier ones.
     */
    private fun clipMuxed(src: File, dst: File, ranges: List<LongRange>, mimeType: String?, progress: (Int) -> Unit): Boolean {
        val extractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        try {
            extractor.setDataSource(src.absolutePath)
            var track = -1
            var format: MediaFormat? = null
            // Only the first track whose mime starts with audio/ is copied.
            for (i in 0 until extractor.trackCount) {
                val f = extractor.getTrackFormat(i)
                if (f.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true) {
                    track = i
                    format = f
                    break
                }
            }
            if (track < 0 || format == null) return false
            extractor.selectTrack(track)
            // The container follows the target suffix for 3GPP and the source mime for Ogg;
            // anything else is MPEG-4.
            val outFormat = when {
                dst.name.endsWith(".3gp", true) -> MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP
                mimeType?.contains("ogg") == true -> MediaMuxer.OutputFormat.MUXER_OUTPUT_OGG
                else -> MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4
            }
            muxer = MediaMuxer(dst.absolutePath, outFormat)
            // The source track format is reused, so encoded samples are copied without
            // re-encoding.
            val outTrack = muxer.addTrack(format)
            muxer.start()
            // Uses the track's max input size when given, otherwise 256 KiB.
            val maxSize = if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) else 256 * 1024
            val buffer = ByteBuffer.allocate(maxSize)
            val info = MediaCodec.BufferInfo()
            val total = ranges.sumOf { it.last + 1 - it.first }.coerceAtLeast(1)
            var offsetUs = 0L
            var copiedMs = 0L
            for (range in ranges) {
                val startUs = range.first * 1000
                val endUs = (range.last + 1) * 1000
                // Seeks to the sync sample at or before startUs, so copying may begin slightly
                // before the range start.
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                var firstUs = -1L
                var lastUs = startUs
                while (true) {
                    val size = extractor.readSampleData(buffer, 0)
                    if (size < 0) break
                    val time = extractor.sampleTime
                    // A sample at or after endUs lies past the range, so reading this range ends
                    // there.
                    if (time >= endUs) break
                    if (firstUs < 0) firstUs = time
                    info.offset = 0
                    info.size = size
                    // Times restart at the range's first sample and are shifted by offsetUs; e.g.
                    // if the first range's samples ran 0 to 2,976,000 us, offsetUs becomes
                    // 2,976,001 and the next range's first sample lands there.
                    info.presentationTimeUs = offsetUs + time - firstUs
                    info.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                    muxer.writeSampleData(outTrack, buffer, info)
                    lastUs = time
                    extractor.advance()
                }
                // Adding the span plus 1 us keeps each range's times strictly after the previous
                // range; a range that yielded no samples adds nothing.
                if (firstUs >= 0) offsetUs += lastUs - firstUs + 1
                copiedMs += range.last + 1 - range.first
                progress((copiedMs * 99 / total).toInt())
            }
            muxer.stop()
            return true
        } finally {
            try {
                muxer?.release()
            } catch (e: Exception) {
                DebugUtil.w(TAG, "muxer release $e")
            }
            extractor.release()
        }
    }

    private fun insertMedia(context: Context, source: Record, file: File, keptMs: Long): Uri? {
        val values = ContentValues()
        values.put(MediaStore.Audio.Media.DATA, file.absolutePath)
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.name)
        values.put(MediaStore.Audio.Media.TITLE, file.nameWithoutExtension)
        // The source mime is reused only when the suffix is unchanged; otherwise .3gp maps to
        // audio/3gpp and any other suffix to audio/mp4.
        val sameType = File(source.displayName ?: source.data ?: "").extension.equals(file.extension, true)
        values.put(MediaStore.Audio.Media.MIME_TYPE, if (sameType) source.mimeType else if (file.extension.equals("3gp", true)) "audio/3gpp" else "audio/mp4")
        values.put(MediaStore.Audio.Media.SIZE, file.length())
        // The media store keeps this date in seconds.
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, file.lastModified() / 1000)
        // The duration read from the new file wins; 0 or a read failure falls back to the kept
        // length.
        values.put(MediaStore.Audio.Media.DURATION, durationOf(file).takeIf { it > 0 } ?: keptMs)
        // Stores the new file in the same relative folder as the source when the source has one.
        source.relativePath?.let { values.put(MediaStore.Audio.Media.RELATIVE_PATH, it) }
        return try {
            context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "insert ${file.absolutePath} failed: $e")
            null
        }
    }

    /**
     * Returns 0 when the duration cannot be read; the retriever is released in every case.
     */
    private fun durationOf(file: File): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            retriever.release()
        }
    }
}
