package sample

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * One chunk of 16-bit PCM (native byte order) for LameMp3Encoder. [frameCount] is the byte count
 * (the mono path halves it into samples); the stereo path splits [pcm] into [left] and [right]
 * using [pairOffset] and [rightOffset].
 */
class SampleData(
    @JvmField var rawBytes: ByteArray?,
    @JvmField val channelCount: Int
) {
    @JvmField
    var pcm: ShortArray? = null

    @JvmField
    var left: ShortArray? = null

    @JvmField
    var right: ShortArray? = null

    val pairOffset: Int = 1

    val rightOffset: Int = channelCount + pairOffset

    val frameCount: Int
        get() = rawBytes?.size ?: 0

    /** The chunk as 16-bit samples. */
    fun monoSamples(): ShortArray? {
        val bytes = rawBytes ?: return null
        val samples = pcm?.takeIf { it.size == bytes.size / 2 } ?: ShortArray(bytes.size / 2)
        ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).asShortBuffer().get(samples)
        pcm = samples
        return samples
    }
}
