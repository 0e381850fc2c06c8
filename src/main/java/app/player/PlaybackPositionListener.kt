package app.player

/**
 * 播放进度回调
 */
interface PlaybackPositionListener {
    /**
     * 播放进度改变
     * @param position 当前播放进度
     */
    fun onPositionChanged(position: Long)
}
