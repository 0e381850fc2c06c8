package oplus.multimedia.soundrecorder.card.small

/**
 * What the home-screen small card shows, sent to the card host as JSON (DataSerializer) under
 * "wvRecord"/"recordData". Drawables are resource ids; texts are already resolved.
 */
data class SmallCardData(
    /** The recorder status: -1 no service, 0 halted, 1 recording, 2 paused. */
    val recordStatus: Int,
    val widgetCode: String,
    /** The layout the card slides to: 0 idle, 1 recording, 2 paused. */
    val slideViewType: Int,
    /** The save view: 0 none, 1 saved (success view with the file name). */
    val imageType: Int,
    /** The elapsed time as a clock text, e.g. "01:05". */
    val recordTime: String,
    val recordTimeColor: String,
    val talkBackRecordTime: String,
    val addDesc: String,
    val showMarkNotice: Boolean,
    val markButtonUnEnable: Boolean,
    val isFromSmallCard: Boolean,
    val finishRecordType: String,
    val fileName: String,
    val markDrawable: Int,
    val markResetDrawable: Int,
    val saveDrawable: Int,
    val saveResetDrawable: Int,
    val initDrawable: Int,
    val pauseDrawable: Int,
    val recordingDrawable: Int,
    /** The last amplitude, which scales the record button. */
    val scaleVal: Int,
    val isShowLoadingDialog: Boolean,
    val saveLoadingText: String,
    val needRunTalkBackTaskMarkAndSaveAnimation: Boolean = false,
    val isSaving: String,
    val talkBackSendTheCommand: String,
    val enterTimeDesc: String,
    /** The elapsed time in ms. */
    val recordTimeStr: Long = 0L,
    /** The last amplitudes, oldest first. */
    val listAmp: List<Int> = emptyList(),
    /** The mark times (ms) of the recording. */
    val showDialog: List<Long> = emptyList(),
    /** The recorder status the amplitudes were read in. */
    val lastState: Int = -1,
    val talkBackSaveText: String,
    val versionCode: Int,
    /** Changes with every recorder-service session. */
    val recordServiceUUID: String,
)
