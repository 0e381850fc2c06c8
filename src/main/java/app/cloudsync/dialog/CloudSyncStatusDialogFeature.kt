/*
 * Reports whether the action name resolves through RecordSupportUtils, checking once lazily and
 * caching that answer.
 */
package app.cloudsync.dialog

import app.trace.RecordSupportUtils

object CloudSyncStatusDialogFeature {
    private val enabled: Boolean by lazy {
        RecordSupportUtils.canResolve("CloudSyncStatusDialogAction")
    }

    val isEnabled: Boolean
        get() = enabled
}
