/*
 * Callback contract for recorder progress, duration, errors and state changes.
 */
package recorder.callback

interface RecorderCallback {
    fun onProgress(progress: Int)
    fun onDuration(duration: Long)
    fun getProgress(): Int
    fun onError(message: String?)
    fun onStateChanged(state: Int)
}
