package oplus.multimedia.soundrecorder.playback.mute

/**
 * One silent stretch of a record, [startTime] to [endTime] in ms.
 */
data class MuteItem(val startTime: Long, val endTime: Long)
