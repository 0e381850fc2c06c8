package setting

import android.app.Activity
import com.renlano.setting.setting.SettingRecorderActivity

/**
 * Questions other pages ask about the settings page.
 */
object RecordSettingAction {

    /**
     * Whether [activity] is the settings page.
     */
    @JvmStatic
    fun isRecordSetting(activity: Activity?): Boolean = activity is SettingRecorderActivity
}
