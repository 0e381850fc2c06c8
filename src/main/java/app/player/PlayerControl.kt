package app.player

import androidx.lifecycle.LiveData

/**
 * 播放控制器接口
 */
interface PlayerControl : PlaybackPositionListener {
    /**
     * 获取速度状态
     * @return LiveData<Int> 速度状态
     */
    fun getSpeedState(): LiveData<Int>

    /**
     * 获取当前播放位置
     * @return Long 当前播放位置
     */
    fun getCurrentPosition(): Long

    /**
     * 获取播放总时长
     * @return Long 播放总时长
     */
    fun getDuration(): Long
}
