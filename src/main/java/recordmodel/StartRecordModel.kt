package recordmodel

/**
 * How a recording is started from the home screen: by another app (with its size and duration
 * limits), by a gesture, or from a call.
 */
class StartRecordModel {
    var isFromOtherApp = false
    var maxSize = 0L
    var durationLimitTime = 0
    var isFromGesture = false
    var isFromCall = false
}
