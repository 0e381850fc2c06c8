package app.action

import app.trace.RecordSupportUtils

/**
 * Whether the feedback component (router key "FeedBack") is in this build; checked once.
 */
object FeedBackAction {
    private val supported by lazy { RecordSupportUtils.canResolve("FeedBack") }

    @JvmStatic
    fun isSupported(): Boolean = supported
}
