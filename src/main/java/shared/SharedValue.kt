package shared

import com.renlano.base.BaseApplication
import com.renlano.base.utils.PrefUtil
import com.renlano.common.utils.FunctionOption
import com.renlano.common.utils.OPSettingUtils
import com.renlano.common.utils.RecordModeUtil

/**
 * The user's recorder settings that go into a backup (sharedPreference.xml): the audio format,
 * the record mode and the picture recommendation switch. Reading a value reads the stored
 * preference; setting one stores it, which is how a restore applies it.
 */
object SharedValue {

    private const val KEY_PICTURE_RECOMMENDATION = "pref_setting_record_picture_recommendation"

    /** The audio format code (9 MP3, 6 AAC, 11 WAV). */
    var recordFormat: Int
        get() = OPSettingUtils.getOPAudioFormat(BaseApplication.getAppContext())
        set(value) = OPSettingUtils.saveOPAudioFormat(BaseApplication.getAppContext(), value)

    var recordMode: Int
        get() = RecordModeUtil.getModeValue()
        set(value) = RecordModeUtil.setModeValue(value)

    var pictureRecommendation: Boolean
        get() = PrefUtil.getBoolean(BaseApplication.getAppContext(), KEY_PICTURE_RECOMMENDATION, true)
        set(value) = FunctionOption.putSupportPhotoMarkRecommend(value)
}
