package callback

/**
 * Told of the recorder's events: a call connected during recording, a mark added, removed or
 * renamed ([action] 0 add, 1 picture marks added, 2 removed, 3 renamed) and each new amplitude
 * sample.
 */
interface RecordEventCallback {
    fun onRecordCallConnected()
    fun onMarkChanged(action: Int, index: Int)
    fun onAmplitudeChanged(amplitude: Int, time: Long) {}
}
