/*
 * Stand-in for the vendor AI-capability and contacts SDK functions the summary component calls:
 * a capability is supported when the device's AI service offers it (deviceFeatures, empty on this
 * host unless a run lists some); there is no vendor contacts provider, so the contact flag is only
 * logged.
 */
package util

import android.content.Context
import com.renlano.base.utils.DebugUtil

private const val TAG = "SummaryFeatures"

/** The features the device's AI service offers. */
@JvmField
val deviceFeatures: MutableSet<String> = java.util.concurrent.CopyOnWriteArraySet()

/** Whether the device's AI service offers [feature]. */
fun isFeatureSupported(context: Context, feature: String, extra: String?): Boolean {
    DebugUtil.d(TAG, "isFeatureSupported $feature: ${feature in deviceFeatures}")
    return feature in deviceFeatures
}

/** Whether the system switch for record summaries of third-party recordings is on; the host has none. */
fun isRecordSummaryEnabled(context: Context): Boolean = false

/** Sets the summary flag of the contact [displayName] in the vendor contacts provider. */
fun setSummaryFlag(context: Context, displayName: String, flag: Boolean) {
    DebugUtil.d(TAG, "setSummaryFlag $displayName = $flag: no vendor contacts provider")
}
