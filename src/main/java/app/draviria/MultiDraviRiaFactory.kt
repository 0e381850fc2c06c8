/*
 * Reports whether the MultiDraviRiaAction component can be resolved, computed once on first
 * access.
 */
package app.draviria

import app.trace.RecordSupportUtils

object MultiDraviRiaFactory {
    val multiDraviRiaEnabled: Lazy<Boolean> = lazy { RecordSupportUtils.canResolve("MultiDraviRiaAction") }
}
