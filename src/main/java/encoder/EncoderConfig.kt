package encoder

import android.media.AudioFormat

/**
 * How LameMp3Encoder is set up: the PCM it is fed (rate, channel mask and encoding, as for
 * AudioRecord) and the MP3 it writes (channels, rate, bit rate in kbps, LAME quality 0 best to 9).
 */
data class EncoderConfig(
    val sampleRateInHz: Int,
    val channelConfig: Int = AudioFormat.CHANNEL_IN_MONO,
    val audioFormat: Int = AudioFormat.ENCODING_PCM_16BIT,
    val outChannels: Int = 1,
    val sampleRateOutHz: Int = sampleRateInHz,
    val outBitRate: Int = 128,
    val quality: Int = 5
)
