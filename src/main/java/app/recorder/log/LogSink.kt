/*
 * Contract for a log target that takes info messages, and error messages with an optional
 * throwable.
 */
package app.recorder.log

interface LogSink {
    fun logInfo(tag: String, msg: String?)

    fun logError(tag: String, msg: String?, throwable: Throwable?)
}
