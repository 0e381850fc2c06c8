package app.summary3

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.renlano.base.utils.AppUtil
import com.renlano.base.utils.DebugUtil

/**
 * Whether the installed notes app can show a summary note.
 */
object SummaryMetaChecker {
    private const val TAG = "SummaryMetaChecker"

    /** True when the notes app answers the open-summary-note action that toNotesSummaryActivity sends. */
    @JvmStatic
    fun isSummarySupported(context: Context): Boolean {
        val intent = Intent("com.oplus.note.action.OPEN_SUMMARY_NOTE")
        intent.setPackage(AppUtil.getNotesPackageName())
        val supported = try {
            context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
        } catch (e: Exception) {
            DebugUtil.e(TAG, "isSummarySupported error $e")
            false
        }
        DebugUtil.d(TAG, "isSummarySupported $supported")
        return supported
    }
}
