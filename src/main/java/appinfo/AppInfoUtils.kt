package appinfo

import android.content.Context
import android.content.pm.PackageManager
import com.renlano.base.utils.DebugUtil

/**
 * Version and meta-data of other installed packages.
 */
object AppInfoUtils {
    private const val TAG = "AppInfoUtils"

    /** The version code of [packageName], -1 when it is not installed. */
    @JvmStatic
    fun getVersionCode(context: Context, packageName: String): Long {
        return try {
            context.packageManager.getPackageInfo(packageName, 0).longVersionCode
        } catch (e: PackageManager.NameNotFoundException) {
            DebugUtil.w(TAG, "getVersionCode $packageName not found")
            -1L
        }
    }

    /** The application meta-data value [key] of [packageName] as text, null when absent. */
    @JvmStatic
    fun getMetaData(context: Context, packageName: String, key: String): String? {
        return try {
            context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                .metaData?.get(key)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            DebugUtil.w(TAG, "getMetaData $packageName not found")
            null
        }
    }
}
