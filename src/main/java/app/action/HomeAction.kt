package app.action

import app.trace.RecordSupportUtils

/**
 * Calls into the "HomeAction" module by reflection, only when that module can be resolved.
 */
object HomeAction {

    /**
     * Resolved once, on first read, and cached for the life of the object.
     */
    private val enabledLazy = lazy {
        RecordSupportUtils.canResolve("HomeAction")
    }

    /**
     * The class of the transparent entry activity (slide bar, cards, assistant), or null when the
     * module is unavailable.
     */
    @JvmStatic
    fun resolveTransparentClass(): Class<*>? {
        if (!enabledLazy.value) return null
        return callComponent("HomeAction", "getTransparentActivityClass") as? Class<*>
    }
}
