/*
 * Stand-in for the vendor add-on SDK's storage/device adapter (addon.StorageManager2). Here the
 * phone's shared storage is the platform's primary external storage; there is no removable SD
 * card, no virtual-comm device and no multi-system user.
 */
package addon

import android.content.Context
import android.os.Environment
import android.os.UserHandle
import java.io.File

class StorageManager2 private constructor() {

    /** Background restriction is a system service feature; nothing is recorded here. */
    fun addBackgroundRestrictedInfo(packageName: String, pkgList: List<String>) {
    }

    /** 0: no virtual-comm device. */
    fun getVirtualcommDeviceType(context: Context): Int = 0

    fun isMultiSystemUserHandle(userHandle: UserHandle): Boolean = false

    fun isVolumeMounted(context: Context?, mountPoint: String): Boolean =
        mountPoint == getInternalPath(context) && isInternalSdMounted(context)

    /** The removable SD card's path: none, so "". */
    fun getExternalPath(context: Context?): String = ""

    fun getExternalSdDirectory(context: Context?): File? = null

    fun getExternalSdState(context: Context?): String? = Environment.MEDIA_REMOVED

    fun getExternalStorageDirectory(): File? = Environment.getExternalStorageDirectory()

    fun getInternalPath(context: Context?): String = Environment.getExternalStorageDirectory().path

    fun getInternalSdDirectory(context: Context?): File? = Environment.getExternalStorageDirectory()

    fun getInternalSdState(context: Context?): String? = Environment.getExternalStorageState()

    /** The vendor OS version: 0, no vendor OS. */
    fun getOplusOSVERSION(): Int = 0

    fun isExternalSdMounted(context: Context?): Boolean = false

    fun isInternalSdMounted(context: Context?): Boolean =
        Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    companion object {
        private val INSTANCE = StorageManager2()

        @JvmStatic
        fun getInstance(): StorageManager2 = INSTANCE
    }
}
