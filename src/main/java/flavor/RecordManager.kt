package flavor

import com.renlano.base.BaseApplication
import recorder.bridge.RecorderViewModelBridge

/**
 * The build flavor of the app: the config key and type set by RecorderApplication at attach time,
 * the region and brand derived from them, and the app's own package name. One shared instance;
 * callers create it on first use under the class lock.
 */
class RecordManager {
    /** The flavor key, e.g. "oneplusPallGdprAall": brand, region set, privacy regime, API set. */
    @JvmField
    var configKey: String? = null

    @JvmField
    var configType: String? = null

    /** "domestic" or an export region code; FeatureOption treats anything not "domestic" as export. */
    @JvmField
    var regionCode: String? = "domestic"

    val region: String?
        get() = regionCode

    /** A OnePlus flavor, told by its config key. */
    fun isOnePlus(): Boolean = configKey?.startsWith("oneplus", ignoreCase = true) == true

    /** The OnePlus export features apply to this flavor. */
    fun isSupported(): Boolean = isOnePlus()

    /** The legacy Record/SoundRecord folder is searched for recordings too. */
    fun isEnabled(): Boolean = true

    fun getPackageName(): String = BaseApplication.getAppContext().packageName

    /** The name the app's own providers' authorities are built on. */
    fun volumeName(): String = getPackageName()

    /** The recorder's current state, as the recorder service reports it. */
    fun getRecordStatus(): Int = RecorderViewModelBridge.getCurrentStatus()

    companion object {
        @JvmField
        var instance: RecordManager? = null

        @JvmStatic
        fun getInstance(): RecordManager {
            if (instance == null) {
                synchronized(RecordManager::class) {
                    if (instance == null) {
                        instance = RecordManager()
                    }
                }
            }
            return instance!!
        }
    }
}
