package app.recorder.viewmodel

import android.net.Uri
import com.renlano.base.BaseApplication
import com.renlano.common.utils.OPSettingUtils
import com.renlano.common.utils.RecordModeUtil
import java.io.File

/**
 * What the engine knows about the recording in progress: its configs, the file being written
 * ([sampleFile]) and the elapsed recording time ([currentTime]).
 */
class RecordFileHolder(
    var recordConfig: RecordConfig?,
    var otherConfig: OtherConfig?,
    var muteConfig: AudioMuteController.MuteConfig?
) {
    /** The file being recorded, null before the first start and after a cancel. */
    @Volatile
    var sampleFile: SampleFile? = null

    /** Elapsed recording time in ms, pauses excluded. */
    @Volatile
    var currentTime: Long = 0L

    val muteController: AudioMuteController? by lazy {
        muteConfig?.let { AudioMuteController(BaseApplication.getAppContext(), it) }
    }

    /**
     * The recorded file: its location in the media store ([relativePath] ends with a separator)
     * and its row ([recordId], [uri]) once inserted.
     */
    class SampleFile(
        var relativePath: String,
        var fileName: String,
        var file: File
    ) {
        var recordId: Long = -1L
        var uri: Uri? = null

        val displayName: String
            get() = fileName.substringBeforeLast('.')

        override fun toString(): String = "SampleFile($relativePath$fileName, id=$recordId)"
    }

    /**
     * [format] is the vendor format code (6 AAC, 9 MP3, 11 WAV), [recordType] the record mode,
     * [maxSize] bytes and [maxDuration] ms, 0 meaning no limit.
     */
    data class RecordConfig(
        var format: Int = OPSettingUtils.getOPAudioFormat(BaseApplication.getAppContext()),
        var recordType: Int = RecordModeUtil.getModeValue(),
        var maxSize: Long = 0L,
        var maxDuration: Int = 0
    ) {
        fun getFormatSuffix(): String = when (format) {
            FORMAT_AAC -> ".aac"
            FORMAT_WAV -> ".wav"
            FORMAT_AMR -> ".amr"
            else -> ".mp3"
        }

        fun getMimeType(): String = when (format) {
            FORMAT_AAC -> "audio/aac"
            FORMAT_WAV -> "audio/x-wav"
            FORMAT_AMR -> "audio/amr"
            else -> "audio/mpeg"
        }

        companion object {
            const val FORMAT_AMR = 3
            const val FORMAT_AAC = 6
            const val FORMAT_MP3 = 9
            const val FORMAT_WAV = 11
        }
    }

    /**
     * Where the recording was started from ([recordFromType]: 0 app, 1 slide bar, 2 Breeno,
     * 3 Breeno front, 4 app card, 5 small card, 6 mini app) and the engine's progress ([status]:
     * 0 idle, 1 started, 3 recording, 4 paused, 5 saving, 6 resuming, 7 completed).
     */
    data class OtherConfig(
        var isFromOtherApp: Boolean = false,
        var recordFromType: Int = 0,
        var needResult: Boolean = false
    ) {
        @Volatile
        var status: Int = STATUS_IDLE

        /** Recording or paused, not yet saved. */
        val isActive: Boolean
            get() = status == STATUS_STARTED || status == STATUS_RECORDING || status == STATUS_PAUSED ||
                status == STATUS_RESUMING

        val isCompleted: Boolean
            get() = status == STATUS_COMPLETED

        fun hasStarted(): Boolean = status != STATUS_IDLE

        fun isFromSlideBar(): Boolean = recordFromType == 1

        fun isFromBreno(): Boolean = recordFromType == 2

        fun isFromAppCard(): Boolean = recordFromType == 4

        fun isFromSmallCard(): Boolean = recordFromType == 5

        fun isFromMiniApp(): Boolean = recordFromType == 6

        companion object {
            const val STATUS_IDLE = 0
            const val STATUS_STARTED = 1
            const val STATUS_RECORDING = 3
            const val STATUS_PAUSED = 4
            const val STATUS_SAVING = 5
            const val STATUS_RESUMING = 6
            const val STATUS_COMPLETED = 7
        }
    }
}
