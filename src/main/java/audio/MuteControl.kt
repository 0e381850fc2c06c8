package audio

/**
 * What a recording asks of its mute controller: take the audio as it starts, give it back as it
 * ends, and follow changes of the ringer mode meanwhile.
 */
interface MuteControl {
    fun onRecordStart()
    fun onRecordStop()
    fun onRingerModeChanged()
}
