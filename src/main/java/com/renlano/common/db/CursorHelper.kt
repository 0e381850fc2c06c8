package com.renlano.common.db

import android.content.Context
import com.renlano.common.constant.RecordModeConstant

/**
 * Selection of the recordings in the media store: the audio mime types the recorder writes, in the
 * recorder's folders under Music/Recordings, with a non-zero size. The values are bound as
 * arguments, in the order getsAcceptableAudioTypes() returns them.
 */
object CursorHelper {

    private val ACCEPTABLE_MIME_TYPES = arrayOf(
        "audio/mpeg", "audio/amr", "audio/amr-wb", "audio/aac", "audio/aac-adts", "audio/x-wav"
    )

    private val RECORD_RELATIVE_PATHS = arrayOf(
        "Music/Recordings/",
        RecordModeConstant.RELATIVE_PATH_STANDARD,
        RecordModeConstant.RELATIVE_PATH_MEETING,
        RecordModeConstant.RELATIVE_PATH_INTERVIEW,
        RecordModeConstant.RELATIVE_PATH_CALL
    )

    private fun placeholders(count: Int) = Array(count) { "?" }.joinToString(", ")

    private fun whereClause(pathCount: Int): String =
        "(mime_type in (${placeholders(ACCEPTABLE_MIME_TYPES.size)})) AND " +
                "(relative_path COLLATE NOCASE in (${placeholders(pathCount)})) AND (_size!=0)"

    /**
     * All recordings of every folder; bind getsAcceptableAudioTypes().
     */
    @JvmStatic
    fun getAllRecordForFilterAndQueryWhereClause(context: Context?): String =
        whereClause(RECORD_RELATIVE_PATHS.size)

    /**
     * The same recordings, call recordings included; bind getsAcceptableAudioTypes().
     */
    @JvmStatic
    fun getAllRecordContainCallWhereClause(context: Context?): String =
        whereClause(RECORD_RELATIVE_PATHS.size)

    /**
     * The arguments of the clauses above: the mime types, then the folders.
     */
    @JvmStatic
    fun getsAcceptableAudioTypes(): Array<String> = ACCEPTABLE_MIME_TYPES + RECORD_RELATIVE_PATHS
}
