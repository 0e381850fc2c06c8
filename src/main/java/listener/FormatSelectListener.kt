package listener

import android.content.Context
import app.settings.RecordSettingsFragment
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.OPSettingUtils

/**
 * Stores the audio format chosen in the settings format dialog and shows it in the format row.
 */
class FormatSelectListener(
    private val fragment: RecordSettingsFragment,
    private val context: Context
) {

    /**
     * [format] is the recorder's format code: 9 MP3, 6 AAC, 11 WAV.
     */
    fun onFormatSelected(format: Int) {
        DebugUtil.i(TAG, "onFormatSelected $format")
        OPSettingUtils.saveOPAudioFormat(context, format)
        fragment.updateFormatSummary(format)
    }

    companion object {
        private const val TAG = "FormatSelectListener"
    }
}
