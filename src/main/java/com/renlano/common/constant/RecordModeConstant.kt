/*
 * Gathers the numeric record-type and bucket codes, plus the folder names and media-store relative
 * paths for each recording category. Each category has a folder name, a separator-wrapped form for
 * finding that folder inside a path, and relative paths with and without a trailing slash.
 */
package com.renlano.common.constant

import java.io.File

object RecordModeConstant {

    const val SEPARATOR = "/"

    //measure
    const val BUCKET_VALUE_ALL = 0
    /**
     * Bucket values are numbered apart from record types. Interview is 2 and conference 3 here,
     * but RECORD_TYPE_CONFERENCE is 1 and RECORD_TYPE_INTERVIEW is 2, so a bucket value and a
     * record type cannot be swapped for each other.
     */
    const val BUCKET_VALUE_STANDARD = 1
    const val BUCKET_VALUE_INTERVIEW = 2
    const val BUCKET_VALUE_CONFERENCE = 3
    const val BUCKET_VALUE_CALL = 4
    /**
     * Listed in ALL_RECORD_TYPE_LIST with the record types; its value of 5 stays clear of types 0
     * to 3.
     */
    const val RECORD_TYPE_OTHER = 5

    //All
    val ALL_RECORD_TYPE_LIST = listOf(RECORD_TYPE_STANDARD, RECORD_TYPE_CONFERENCE, RECORD_TYPE_INTERVIEW, RECORD_TYPE_CALL, RECORD_TYPE_OTHER)

    //Standard
    const val RECORD_TYPE_STANDARD = 0
    const val DIR_STANDARD = "Standard Recordings"
    /**
     * Built from File.separator at runtime, so it is a val, not a const; on Android it gives
     * "/Standard Recordings/".
     */
    val DIR_STANDARD_END = "${File.separator}${DIR_STANDARD}${File.separator}"
    const val RELATIVE_PATH_STANDARD = "Music/Recordings/Standard Recordings/"
    const val RELATIVE_PATH_STANDARD_NO_SLASH = "Music/Recordings/Standard Recordings"

    //Conference
    const val RECORD_TYPE_CONFERENCE = 1
    const val DIR_MEETING = "Meeting Recordings"
    val DIR_MEETING_END = "${File.separator}${DIR_MEETING}${File.separator}"
    const val RELATIVE_PATH_MEETING = "Music/Recordings/Meeting Recordings/"
    const val RELATIVE_PATH_MEETING_NO_SLASH = "Music/Recordings/Meeting Recordings"

    //Interview
    const val RECORD_TYPE_INTERVIEW = 2
    const val DIR_INTERVIEW = "Interview Recordings"
    val DIR_INTERVIEW_END = "${File.separator}${DIR_INTERVIEW}${File.separator}"
    const val RELATIVE_PATH_INTERVIEW = "Music/Recordings/Interview Recordings/"
    const val RELATIVE_PATH_INTERVIEW_NO_SLASH = "Music/Recordings/Interview Recordings"

    //Call
    const val RECORD_TYPE_CALL = 3
    const val DIR_CALL = "Call Recordings"
    val DIR_CALL_END = "${File.separator}${DIR_CALL}${File.separator}"
    const val RELATIVE_PATH_CALL = "Music/Recordings/Call Recordings/"
    const val RELATIVE_PATH_CALL_NO_SLASH = "Music/Recordings/Call Recordings"
    const val RELATIVE_PATH_RECORDINGS_NO_SLASH = "Music/Recordings"

    /**
     * Storage roots; the OP_ values point under Record/SoundRecord, a tree separate from
     * Music/Recordings used by the category paths.
     */
    const val STORAGE_RECORD = "Recordings/"
    const val STORAGE_RECORD_ABOVE_Q = "Music/Recordings/"
    const val OP_STORAGE_RECORD_BELOW_Q = "Record/SoundRecord"
    const val OP_STORAGE_RECORD_ABOVE_AND_R = "Music/Record/SoundRecord"
    const val RELATIVE_PATH_BASE = "Music/Recordings/"
    const val OP_RELATIVE_PATH_RECORD_ABOVE_Q = "Music/Record"
    const val OP_RECORD = "Record"
}
