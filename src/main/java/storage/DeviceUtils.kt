package storage

import android.os.Build
import android.os.Environment
import java.io.File

/**
 * Where recordings are kept on this device: the folder of each record type under the shared
 * storage, and whether the older folders are in use.
 */
object DeviceUtils {
    private const val RECORDINGS_DIR = "Music/Recordings"
    private const val LEGACY_SOUND_RECORD_DIR = "Record/SoundRecord"

    /**
     * The legacy Record/SoundRecord folder exists on the shared storage. Checked once.
     */
    @JvmField
    val soundRecordDirLazy: Lazy<Boolean> = lazy {
        File(Environment.getExternalStorageDirectory(), LEGACY_SOUND_RECORD_DIR).exists()
    }

    /**
     * The folder of a record type, relative to the storage root: 1 standard, 2 interview,
     * 3 meeting, 4 call recordings; any other type gives the recordings folder itself.
     */
    @JvmStatic
    fun folderName(type: Int): String = when (type) {
        1 -> "$RECORDINGS_DIR/Standard Recordings"
        2 -> "$RECORDINGS_DIR/Interview Recordings"
        3 -> "$RECORDINGS_DIR/Meeting Recordings"
        4 -> "$RECORDINGS_DIR/Call Recordings"
        else -> RECORDINGS_DIR
    }

    /** From Android Q on, files are found by relative path rather than by absolute path. */
    @JvmStatic
    fun isScopedStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /** Under scoped storage the legacy folder sits below Music. */
    @JvmStatic
    fun isMusicDirEnabled(): Boolean = isScopedStorage()
}
