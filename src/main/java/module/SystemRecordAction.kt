package module

import android.app.Activity
import android.provider.MediaStore

/**
 * Tells the recording page opened by another app to record a sound for it
 * (MediaStore.Audio.Media.RECORD_SOUND_ACTION) from other activities.
 */
object SystemRecordAction {
    @JvmStatic
    fun isSystemRecordActivity(activity: Activity?): Boolean =
        activity?.intent?.action == MediaStore.Audio.Media.RECORD_SOUND_ACTION
}
