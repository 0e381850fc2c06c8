package cloudstatus

import android.content.Context

/**
 * Whether the system cloud-status provider (authority "ocloudstatus") is installed.
 */
object CloudStatusUtil {
    private const val AUTHORITY = "ocloudstatus"

    @JvmStatic
    fun isAvailable(context: Context): Boolean =
        context.packageManager.resolveContentProvider(AUTHORITY, 0) != null
}
