/*
 * Stand-in for the vendor AI-capability and contacts SDK functions the summary component calls:
 * the host has no AI service and no vendor contacts provider, so every capability answers false
 * and the contact flag is only logged.
 */
package util

import android.content.Context
import com.renlano.base.utils.DebugUtil

private const val TAG = "SummaryFeatures"

/** Whether the device's AI service offers [feature]; the host has none. */
fun isFeatureSupported(context: Context, feature: String, extra: String?): Boolean {
    DebugUtil.d(TAG, "isFeatureSupported $feature: no AI service")
    return false
}

/** Whether the system switch for record summaries of third-party recordings is on; the host has none. */
fun isRecordSummaryEnabled(context: Context): Boolean = false

/** Sets the summary flag of the contact [displayName] in the vendor contacts provider. */
fun setSummaryFlag(context: Context, displayName: String, flag: Boolean) {
    DebugUtil.d(TAG, "setSummaryFlag $displayName = $flag: no vendor contacts provider")
}
