package app.summary3

import androidx.lifecycle.MutableLiveData
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import util.isFeatureSupported

/**
 * Whether record summaries are offered on this device, for the country last reported by the
 * application.
 */
object SummarySupportManager {
    private const val TAG = "SummarySupportManager"

    /** Observed by the playback screen; null until the first load. */
    @JvmStatic
    val supportLiveData = MutableLiveData<Boolean>()

    /** Country of the current locale, as last passed to loadSupportSummaryByCountry. */
    @JvmStatic
    var countryCode: String? = null

    /**
     * Checks speech recognition, the summary capability and the notes app. With [isCallback] the
     * observers are told even when the answer is unchanged.
     */
    @JvmStatic
    fun loadSupportRecordSummary(isCallback: Boolean) {
        val context = BaseApplication.getAppContext()
        val support = isFeatureSupported(context, "audio_asr", null)
                && isFeatureSupported(context, "aigc_call_summary", null)
                && SummaryMetaChecker.isSummarySupported(context)
        DebugUtil.i(TAG, "loadSupportRecordSummary: support = $support, country = $countryCode, isCallback = $isCallback")
        if (isCallback || supportLiveData.value != support) {
            supportLiveData.postValue(support)
        }
    }
}
