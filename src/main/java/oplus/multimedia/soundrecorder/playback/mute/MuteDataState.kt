package oplus.multimedia.soundrecorder.playback.mute

import java.util.concurrent.ConcurrentHashMap

/**
 * Load states of the silence detections running, by task id: 0 failed, 1 checking the input,
 * 3 loading, 4 loaded.
 */
object MuteDataState {
    const val STATE_FAILED = 0
    const val STATE_CHECKING = 1
    const val STATE_LOADING = 3
    const val STATE_LOADED = 4

    private val states = ConcurrentHashMap<Int, Int>()

    @JvmStatic
    fun addLoadState(taskId: Int) {
        states.putIfAbsent(taskId, STATE_CHECKING)
    }

    @JvmStatic
    fun setLoadDataState(taskId: Int, state: Int) {
        states[taskId] = state
    }

    @JvmStatic
    fun removeLoadState(taskId: Int) {
        states.remove(taskId)
    }

    /** The task is still checking or loading, so stopping it means cancelling its detector. */
    @JvmStatic
    fun needCancel(taskId: Int): Boolean {
        val state = states[taskId]
        return state == STATE_CHECKING || state == STATE_LOADING
    }

    /** Some task is checking or loading the silence of a record right now. */
    @JvmStatic
    fun isLoadDataFromOrigin(): Boolean =
        states.values.any { it == STATE_CHECKING || it == STATE_LOADING }
}
