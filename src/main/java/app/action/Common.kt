/*
 * Holds a lazily computed, cached flag for whether "Common" resolves.
 */
package app.action

import app.trace.RecordSupportUtils

object Common {

    @JvmField
    val commonEnabled = lazy {
        RecordSupportUtils.canResolve("Common")
    }

}
