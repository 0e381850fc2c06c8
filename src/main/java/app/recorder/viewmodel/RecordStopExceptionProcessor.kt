package app.recorder.viewmodel

import com.renlano.base.utils.DebugUtil

/**
 * Events that end a recording from outside the user's save: the stop broadcast (1), shutdown (2),
 * full disk or file size limit (3), duration limit (4), recorder error (5), the file changed or
 * deleted by someone else (6). They reach the engine ([listener]).
 */
object RecordStopExceptionProcessor {
    const val EVENT_STOP_BROADCAST = 1L
    const val EVENT_SHUTDOWN = 2L
    const val EVENT_DISK_FULL = 3L
    const val EVENT_MAX_DURATION = 4L
    const val EVENT_RECORDER_ERROR = 5L
    const val EVENT_FILE_DELETED = 6L

    @JvmField
    val supportedEvents: Set<Long> = setOf(
        EVENT_STOP_BROADCAST, EVENT_SHUTDOWN, EVENT_DISK_FULL, EVENT_MAX_DURATION,
        EVENT_RECORDER_ERROR, EVENT_FILE_DELETED
    )

    interface StopEventListener {
        fun dispatchStopEvent(event: Long)
    }

    @JvmField
    @Volatile
    var listener: StopEventListener? = null

    @JvmStatic
    fun dispatchStopEvent(event: Long) {
        if (supportedEvents.contains(event)) {
            listener?.dispatchStopEvent(event)
        } else {
            DebugUtil.e("RecordStopExceptionProcessor", "dispatchStopEvent inputEvent $event not supported")
        }
    }
}
