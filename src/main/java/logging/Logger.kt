package logging

/**
 * Log output of the network layer (SpecialCallServerStub): debug and error lines with an optional
 * throwable.
 */
interface Logger {
    fun d(tag: String, msg: String, throwable: Throwable?)

    fun e(tag: String, msg: String, throwable: Throwable?)
}
