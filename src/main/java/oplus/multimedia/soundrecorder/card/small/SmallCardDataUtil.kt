package oplus.multimedia.soundrecorder.card.small

import android.content.Context
import com.renlano.base.ext.title
import com.renlano.base.utils.TimeUtils
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.record.R
import recorder.bridge.RecorderViewModelBridge

/**
 * Builds the parts of [SmallCardData] from the recorder state, for the card version set by
 * [setSmallCardVersionCode] (version 3 and later cards use the "_new" drawables).
 */
object SmallCardDataUtil {
    private const val STATUS_RECORDING = 1
    private const val STATUS_PAUSED = 2

    /** slideViewType / imageType values of the record button. */
    const val VIEW_INIT = 0
    const val VIEW_RECORDING = 1
    const val VIEW_PAUSED = 2

    /** Save view values. */
    const val SAVE_NONE = 0
    const val SAVE_SUCCESS = 1

    /** The card draws this many of the last amplitudes. */
    private const val AMP_COUNT = 24

    private const val TIME_COLOR_NORMAL = "#D9000000"
    private const val TIME_COLOR_RECORDING = "#FFEA3447"

    @Volatile
    private var versionCode = 0

    fun setSmallCardVersionCode(code: Int) {
        versionCode = code
    }

    fun getVersionCode(): Int = versionCode

    fun isSmallVersion3OrLater(): Boolean = versionCode >= 3

    /** (slideViewType, imageType) of the record button for the recorder [status]. */
    fun getRecordStateValue(status: Int): Pair<Int, Int> = when (status) {
        STATUS_RECORDING -> Pair(VIEW_RECORDING, VIEW_RECORDING)
        STATUS_PAUSED -> Pair(VIEW_PAUSED, VIEW_PAUSED)
        else -> Pair(VIEW_INIT, VIEW_INIT)
    }

    /** The success view shows after a save unless a new recording has started meanwhile. */
    fun getSaveStateValue(showSuccessView: Boolean, status: Int): Int =
        if (showSuccessView && status != STATUS_RECORDING && status != STATUS_PAUSED) SAVE_SUCCESS else SAVE_NONE

    /** (time text, its spoken form, its colour); the time shows in red while recording. */
    fun getRecordTimeTextAndTalkDec(ctx: Context, time: Long, slideViewType: Int): Triple<String, String, String> {
        val color = if (slideViewType == VIEW_RECORDING) TIME_COLOR_RECORDING else TIME_COLOR_NORMAL
        return Triple(TimeUtils.getFormatTimeExclusiveMill(time), TimeUtils.getDurationHint(ctx, time), color)
    }

    /** (mark button disabled, its drawable, its background). */
    fun getMarkButtonData(): Triple<Boolean, Int, Int> {
        val isNew = isSmallVersion3OrLater()
        return if (RecorderViewModelBridge.isMarkEnabledFull()) {
            Triple(false,
                if (isNew) R.drawable.ic_breeno_card_record_enable_mark_new else R.drawable.ic_breeno_card_record_enable_mark,
                R.drawable.small_card_ripple_bg)
        } else {
            Triple(true,
                if (isNew) R.drawable.breeno_card_record_mark_new else R.drawable.breeno_card_record_mark,
                R.drawable.small_card_no_ripple_bg)
        }
    }

    /** (save button enabled, its drawable, its background): a recording or paused recording can be saved. */
    fun getSaveButtonData(status: Int): Triple<Boolean, Int, Int> {
        val isNew = isSmallVersion3OrLater()
        return if (status == STATUS_RECORDING || status == STATUS_PAUSED) {
            Triple(true,
                if (isNew) R.drawable.breeno_card_record_save_enable_new else R.drawable.breeno_card_record_save_enable,
                R.drawable.small_card_ripple_bg_save)
        } else {
            Triple(false,
                if (isNew) R.drawable.breeno_card_record_save_new else R.drawable.breeno_card_record_save,
                R.drawable.small_card_no_ripple_bg)
        }
    }

    /**
     * (record button drawable, what a tap does, spoken). While a call has paused the recording the
     * button shows disabled.
     */
    fun getRecordButtonData(ctx: Context, imageType: Int, status: Int, audioModeChangePause: Boolean): Pair<Int, String> {
        val isNew = isSmallVersion3OrLater()
        if (audioModeChangePause && (status == STATUS_RECORDING || status == STATUS_PAUSED)) {
            return Pair(if (isNew) R.drawable.ic_breeno_card_record_enable_pause_new else R.drawable.ic_breeno_card_record_enable_pause,
                ctx.getString(com.renlano.common.R.string.in_call_not_record))
        }
        return when (imageType) {
            VIEW_RECORDING -> Pair(if (isNew) R.drawable.breeno_card_record_recording_new else R.drawable.breeno_card_record_recording,
                ctx.getString(com.renlano.common.R.string.talkback_pause))
            VIEW_PAUSED -> Pair(if (isNew) R.drawable.breeno_card_record_pause_new else R.drawable.breeno_card_record_pause,
                ctx.getString(com.renlano.common.R.string.record_continue))
            else -> Pair(if (isNew) R.drawable.breeno_card_record_init_new else R.drawable.breeno_card_record_init,
                ctx.getString(com.renlano.common.R.string.recording_start))
        }
    }

    fun getSaveLoadingText(ctx: Context, status: Int): String = ctx.getString(com.renlano.common.R.string.saving)

    /** (file name shown, description): the saved file's title after a save, else the start hint. */
    fun getSaveSuccessViewData(ctx: Context, saveState: Int, fileName: String): Pair<String, String> =
        if (saveState == SAVE_SUCCESS) {
            Pair(fileName.title() ?: fileName, ctx.getString(com.renlano.common.R.string.save_success))
        } else {
            Pair("", ctx.getString(com.renlano.common.R.string.recording_start))
        }

    /** (recorder status, mark times in ms, the last [AMP_COUNT] amplitudes). */
    fun getLastAmpListAndMarkList(): Triple<Int, List<Long>, List<Int>> {
        val ampList = RecorderViewModelBridge.getAmplitudeList().takeLast(AMP_COUNT)
        val markList = RecorderViewModelBridge.getMarkData<MarkDataBean>().map { it.timeInMills }
        return Triple(RecorderViewModelBridge.getCurrentStatus(), markList, ampList)
    }

    fun getLastOneAmp(): Int = RecorderViewModelBridge.getAmplitudeList().lastOrNull() ?: 0
}
