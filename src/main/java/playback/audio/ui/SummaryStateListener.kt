package playback.audio.ui

import com.renlano.base.BaseApplication
import com.renlano.common.R
import com.renlano.common.buryingpoint.SummaryStaticUtil
import app.summary3.SummarySupportManager

internal class SummaryStateListener(
    private val fragment: AudioPlaybackFragment,
) : (Int?) -> Unit {

    /**
     * 2 shows the view-summary label, 1 the generating label with a repeating animation; anything
     * else, null included, offers generation.
     */
    override fun invoke(it: Int?) {
        val context = BaseApplication.getAppContext()
        if (it == 2) {
            fragment.summaryBinding?.summaryButton?.run {
                setBottomText(context.resources.getString(R.string.view_summary))
                stopRepeatAnimation()
            }
        } else if (it == 1) {
            fragment.summaryBinding?.summaryButton?.run {
                setBottomText(context.resources.getString(R.string.summary_generating))
                startRepeatAnimation()
            }
        } else {
            fragment.summaryBinding?.summaryButton?.run {
                setBottomText(context.resources.getString(R.string.generate_summary))
                stopRepeatAnimation()
            }
        }
        val summarySupport = SummarySupportManager.supportLiveData.value
        if (it == 2) {
            SummaryStaticUtil.addShowViewSummaryEvent("audio")
        } else if (summarySupport == true) {
            SummaryStaticUtil.addShowStartSummaryEvent("audio")
        }
    }
}
