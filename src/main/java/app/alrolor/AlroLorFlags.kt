/*
 * Checks once, on first access, whether AlroLorUtilsAction resolves.
 */
package app.alrolor

import app.trace.RecordSupportUtils

object AlroLorFlags {

    //是否主动支持云端权限能力
    val alroLorSupported: Lazy<Boolean> = lazy {
        RecordSupportUtils.canResolve("AlroLorUtilsAction")
    }
}
