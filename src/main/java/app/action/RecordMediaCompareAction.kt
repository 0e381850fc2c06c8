package app.action

import app.trace.RecordSupportUtils

/**
 * Whether the media compare component (router key "RecordMediaCompareAction") is in this build.
 */
object RecordMediaCompareAction {

    /**
     * The Lazy itself, so callers read .value; the check runs once, on first read.
     */
    val componentAvailable = lazy { RecordSupportUtils.canResolve("RecordMediaCompareAction") }
}
