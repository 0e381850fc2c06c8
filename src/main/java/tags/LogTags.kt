package tags

import com.renlano.base.BaseApplication

/**
 * The tags added to every trace: the app's package and version.
 */
object LogTags {
    @JvmStatic
    fun getTags(): Map<String, String> {
        val context = BaseApplication.getAppContext()
        val versionName = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull()
        return mapOf("pkgName" to context.packageName, "appVersionName" to (versionName ?: ""))
    }
}
