package app.action

import app.trace.RecordSupportUtils

/**
 * Calls into the "EditRecord" module by reflection, only when that module can be resolved.
 */
object EditRecordAction {

    /**
     * Resolved once, on first read, and cached for the life of the object.
     */
    private val enabledLazy = lazy {
        RecordSupportUtils.canResolve("EditRecord")
    }

    /** Whether the EditRecord module can be resolved. */
    @JvmStatic
    fun hasEditRecordComponent(): Boolean = enabledLazy.value

    /** Whether the cut/edit screen can be opened. */
    @JvmStatic
    fun isEditRecordSupport(): Boolean = enabledLazy.value

    /**
     * The class of the cut/edit activity, or null when the module is unavailable.
     */
    @JvmStatic
    fun resolveActivityClass(): Class<*>? {
        if (!enabledLazy.value) return null
        return callComponent("EditRecord", "getEditRecordActivityClass") as? Class<*>
    }
}
