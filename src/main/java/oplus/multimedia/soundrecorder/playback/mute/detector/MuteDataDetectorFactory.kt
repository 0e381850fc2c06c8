/*
 * Each call returns a new AmplitudeMuteDataDetector.
 */
package oplus.multimedia.soundrecorder.playback.mute.detector

object MuteDataDetectorFactory {
    @JvmStatic
    fun createDetector(): IMuteDataDetector? = AmplitudeMuteDataDetector()
}
