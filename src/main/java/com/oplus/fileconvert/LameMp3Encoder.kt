/*
 * Wraps a native MP3 encoder loaded from the lamemp3 library. configure must run before
 * encodeSamples, because it sets the channel count, passes the rates, bit rate and quality to the
 * native init, and allocates outputBuffer. encodeSamples picks the mono or stereo path from
 * channels and has the native encode write into the shared outputBuffer. It stores the returned
 * count in encodedSize and hands back that same buffer, so the next call overwrites what a caller
 * still holds. ensureBufferSize can later replace the buffer with a larger one.
 */
package com.oplus.fileconvert

import android.media.AudioRecord
import com.renlano.base.utils.DebugUtil
import encoder.EncoderConfig
import sample.SampleData
import java.nio.ByteBuffer
import java.nio.ByteOrder

class LameMp3Encoder {

    var outputBuffer: ByteArray? = null
    var encodedSize = 0
    var channels = 0

    /**
     * Runs on construction, so the native library is loaded before configure reaches any external
     * method.
     */
    init {
        System.loadLibrary("lamemp3")
        // mono by default
        channels = 1
    }

    fun configure(config: EncoderConfig) {
        val outChannels = config.outChannels
        channels = outChannels
        init(
            config.sampleRateInHz,
            outChannels,
            config.sampleRateOutHz,
            config.outBitRate,
            config.quality
        )
        // Scales the recorder's minimum buffer size by 1.25 and adds 7200 bytes; a minimum of 4000
        // gives 5000 + 7200 = 12200.
        val buffSize: Int = (1.25f * AudioRecord.getMinBufferSize(
            config.sampleRateInHz,
            config.channelConfig,
            config.audioFormat
        ) + 7200).toInt()
        DebugUtil.i(
            TAG,
            "INIT sampleRateInHz: ${config.sampleRateInHz} outChnannel: ${config.outChannels}, " +
                    "sampleRateOutHz ${config.sampleRateOutHz}, outBitRate ${config.outBitRate}, " +
                    "quality: ${config.quality}, bufferSize: $buffSize"
        )
        outputBuffer = ByteArray(buffSize)
    }

    /**
     * Encode the input PCM audio into MP3 format
     *
     * @param data The input PCM audio data
     * @return The encoded MP3 audio data
     */
    fun encodeSamples(data: SampleData): ByteArray? {
        // Any channel count other than 1 or 2 throws before encode is called, and encodedSize
        // keeps its earlier value.
        val encodeSize = when (channels) {
            1 -> {
                // The mono path passes the same array as both channel buffers and half of
                // data.frameCount as the sample count.
                encode(
                    data.monoSamples(), data.monoSamples(),
                    data.frameCount / 2, outputBuffer
                )
            }

            2 -> {
                var frameCount = 0
                data.rawBytes?.let {
                    val samplesSize = it.size
                    // With 2 channels this gives one short per two bytes; 8 raw bytes give a pcm
                    // array of 4 shorts.
                    data.pcm = ShortArray(samplesSize / data.channelCount)
                    // The bulk get copies every short into pcm in the platform's native byte
                    // order.
                    ByteBuffer.wrap(it).order(ByteOrder.nativeOrder()).asShortBuffer()[data.pcm]
                    // Continuing the example, 4 shorts over 2 channels give a frameCount of 2.
                    frameCount = (data.pcm?.size ?: 0) / data.channelCount
                    // 分配左右声道空间。因为单个声道实际占用空间为 midSamples 的一半
                    // 需要左右声道同时存在的情况下， 怎么计算在 midSamples 数组的偏移量
                    if (data.left == null) {
                        // The channel arrays are created only when missing and are reused on later
                        // calls.
                        data.left = ShortArray(frameCount)
                    }
                    if (data.right == null) {
                        data.right = ShortArray(frameCount)
                    }
                    // The loop steps by channelCount, and each pass fills two entries per side:
                    // left[i] and left[i + pairOffset] come from pcm[i*channelCount] and the next
                    // frame's slot. For i = 0 and 2 channels, these are pcm[0] and pcm[2].
                    for (i in 0 until frameCount step data.channelCount) {
                        data.left?.let { ls ->
                            data.pcm?.let { mid ->
                                var idx = i * data.channelCount
                                // The bounds checks on idx skip reads past the end of pcm rather
                                // than throwing.
                                if (idx < mid.size) {
                                    ls[i] = mid[idx]
                                }
                                idx += data.channelCount
                                if (idx < mid.size) ls[i+data.pairOffset] = mid[idx]
                            }
                        }
                        data.right?.let { rs ->
                            data.pcm?.let { mid ->
                                var idx = i * data.channelCount + 1
                                if (idx < mid.size) {
                                    rs[i] = mid[idx]
                                }
                                // The second right sample is read at rightOffset from the frame
                                // start, not at the next frame's slot.
                                idx = i * data.channelCount + data.rightOffset
                                if (idx < mid.size) rs[i+data.pairOffset] = mid[idx]
                            }
                        }
                    }
                }
                // If rawBytes is null, frameCount stays 0 and the existing left and right arrays
                // are encoded with no samples.
                encode(data.left, data.right, frameCount, outputBuffer)
            }

            else -> throw IllegalArgumentException("not support channels $channels")
        }
        encodedSize = encodeSize
        DebugUtil.i(TAG, "encode size : $encodeSize")
        return outputBuffer
    }

    fun ensureBufferSize(newSize: Int) {
        // The buffer only grows, and a null buffer counts as size 0. The old contents are
        // discarded, not copied.
        if ((outputBuffer?.size ?: 0) < newSize) {
            DebugUtil.i(TAG, "resize Buffer old size : ${outputBuffer?.size} , newSize $newSize")
            outputBuffer = ByteArray(newSize)
        }
    }

    external fun init(
        inSampleRate: Int,
        inNumChannels: Int,
        outSampleRate: Int,
        outBitRate: Int,
        quality: Int
    )

    external fun encode(
        buffer1: ShortArray?,
        buffer2: ShortArray?,
        samples: Int,
        mp3buf: ByteArray?
    ): Int

    external fun close()

    companion object {
        private const val TAG = "LameMp3Encoder"
    }
}
