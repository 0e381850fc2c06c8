package audio

/**
 * Told when the phone's audio mode changes (normal, ringtone, in call, in communication).
 */
interface AudioStateListener {
    fun onAudioModeChanged(mode: Int)
}
