package oplus.multimedia.soundrecorder.playback.mute

/**
 * The silent stretch at or ahead of the play position ([curItem]) and the one before it
 * ([lastItem], null for the first), see MuteTimeUtil.
 */
class MuteInfo(var lastItem: MuteItem?, var curItem: MuteItem)
