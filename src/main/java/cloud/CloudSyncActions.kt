package cloud

import android.content.Context
import app.action.callComponent
import app.trace.RecordSupportUtils

/**
 * The cloud sync component (router key "CloudSync") as the rest of the app calls it. Every call is
 * a no-op, or answers "not supported", while the component does not resolve.
 */
object CloudSyncActions {
    private const val COMPONENT = "CloudSync"

    /**
     * Whether a router key resolves; checked once on first use.
     */
    class Support(private val key: String) {
        private val supported by lazy { RecordSupportUtils.canResolve(key) }

        fun isSupported(): Boolean = supported
    }

    @JvmField
    val syncSupport = Support(COMPONENT)

    @JvmStatic
    val isCloudSyncEnabled: Boolean
        get() = syncSupport.isSupported()

    @JvmStatic
    fun isSupported(): Boolean = isCloudSyncEnabled

    /**
     * The component is there and the device's region has the cloud service.
     */
    @JvmStatic
    fun isRegionSupported(): Boolean {
        if (!isCloudSyncEnabled) {
            return false
        }
        return (execute("action_region_support_cloud") as? Boolean) ?: false
    }

    /**
     * The switch state of the cloud sync: 0 off, 1 on with mobile data, 2 WLAN only; -1 when it
     * cannot be read.
     */
    @JvmStatic
    fun getSwitchState(isAutoAuth: Boolean): Int {
        if (!isCloudSyncEnabled) {
            return -1
        }
        return (execute("action_query_cloud_switch_state", isAutoAuth) as? Int) ?: -1
    }

    /**
     * A full sync: recovery first, then the backup of local changes.
     */
    @JvmStatic
    fun startSync(context: Context) {
        if (isCloudSyncEnabled) {
            execute("trigCloudSync", context, 2)
        }
    }

    @JvmStatic
    fun triggerBackup(context: Context) {
        if (isCloudSyncEnabled) {
            execute("TRIG_BACK_UP", context)
        }
    }

    /**
     * Sync of [syncType]: 1 backs up, 2 and 3 recover (2 after an account change).
     */
    @JvmStatic
    fun trigCloudSync(context: Context?, syncType: Int) {
        if (isCloudSyncEnabled) {
            execute("trigCloudSync", context, syncType)
        }
    }

    /**
     * A new local file (a cut or an extract) is compared into the record DB, then backed up.
     */
    @JvmStatic
    fun trigCloudSync(context: Context) {
        if (isCloudSyncEnabled) {
            execute("TRIG_MEDIA_DB_SYNC", context, 1)
        }
    }

    private fun execute(action: String, vararg args: Any?): Any? = callComponent(COMPONENT, action, *args)
}
