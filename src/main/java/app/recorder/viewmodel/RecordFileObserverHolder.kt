/*
 * Pairs a file observer with the flag it reads to ignore changes the app makes itself.
 */
package app.recorder.viewmodel

class RecordFileObserverHolder {
    var observer: RecordFileObserver? = null
    var isDeleteBySelf = false
}
