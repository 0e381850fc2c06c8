package audio

/**
 * Told when the built-in microphone starts or stops taking part in the active recordings.
 */
interface MicStateListener {
    fun onMicStateChanged(hasAudioInput: Boolean)
}
