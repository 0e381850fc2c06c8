package config

/**
 * How the recorder screen is asked to start: whether the caller waits for a result (with its size
 * and duration limits), and where the start came from.
 */
class RecordStartConfig {
    var isNeedResult = false
    var maxSize = 0L
    var duration = 0
    var fromGesture = false
    var fromCallUi = false
    var noEnterAnimation = false
    var recordInBackground = false
    var needNotify = false
}
