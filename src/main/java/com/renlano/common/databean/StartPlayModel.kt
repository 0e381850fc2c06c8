package com.renlano.common.databean

/**
 * What the playback page should open: the media id and how to start (auto play, seek position),
 * plus where the request came from.
 */
data class StartPlayModel(val mediaId: Long) {
    var autoPlay: Boolean = false
    var seekToMill: Long? = null
    var duration: Long = 0L
    var isFromOtherApp: Boolean = false
    var isFromSearch: Boolean = false
    var browseSearchWord: String? = null

    /** The playback tab to open on, -1 for the default one. */
    var selectPosInPlayback: Int = -1
}
