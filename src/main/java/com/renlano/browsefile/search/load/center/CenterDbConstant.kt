/*
 * Holds the fixed names used to talk to external search and index content providers: authorities,
 * call method names, column names, projections, version numbers and result codes. Most values are
 * compile-time constants. The two projections and the version tables are built once, when their
 * object is first loaded. The nested objects group values per provider, so a column or method name
 * is reached through the provider it belongs to.
 */
package com.renlano.browsefile.search.load.center

import android.annotation.SuppressLint
import android.provider.MediaStore
import androidx.collection.ArrayMap
import app.summary.NoteNeutronUtil

object CenterDbConstant {
    const val AUTHORITY_SEARCH_CENTER = "com.oplus.soundrecorder.searchcenter.provider"
    const val PROVIDER_INDEX = "recorder"

    const val CENTER_DMP_PKG_NAME = "com.oplus.dmp"
    const val PROVIDER_UPDATE_PAGE_SIZE = 500

    /**
     * Eight MediaStore audio columns in a fixed order. InlinedApi is silenced because these column
     * constants are plain strings copied in at compile time.
     */
    @SuppressLint("InlinedApi")
    val RECODER_PROJECTION = arrayOf(
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.SIZE,
        MediaStore.Audio.Media.DATE_MODIFIED,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.RELATIVE_PATH,
        MediaStore.Audio.Media.MIME_TYPE
    )

    object SearchProvider {
        const val COLUMN_NAME_SEARCH_RESULT_HIGHLIGHT = "highlight"
        // Same value as IndexProvider.CALL_METHOD_INFO, but kept with the search provider's names.
        const val CALL_METHOD_INFO = "info"

        const val SEARCH_PROVIDER_AUTHORITY = "com.oplus.oss.provider.SearchProvider"
    }

    object IndexProvider {
        const val COLUMN_NAME_BUCKET = "bucket"
        const val COLUMN_NAME_MEDIA_PATH = "media_path"
        const val COLUMN_NAME_CONVERT_PATH = "text_path"
        const val COLUMN_NAME_MEDIA_ID = "id"
        const val COLUMN_NAME_DISPLAY_NAME = "display_name"
        const val COLUMN_NAME_SIZE = "size"
        const val COLUMN_NAME_DATE_MODIFIED = "date_modified"
        const val COLUMN_NAME_DURATION = "duration"
        const val COLUMN_NAME_EXTEND = "extend"

        /**
         * Chosen once, when IndexProvider is first loaded. A supported Neutron version adds
         * SUMMARY_TEXT_FLAG as a tenth column after the nine common ones; otherwise the nine are
         * used alone. A later change in support is not picked up.
         */
        val CENTER_PROJECTION = if (NoteNeutronUtil.isNeutronVersionSupported()) {
            arrayOf(
                COLUMN_NAME_BUCKET,
                COLUMN_NAME_MEDIA_PATH,
                COLUMN_NAME_CONVERT_PATH,
                COLUMN_NAME_MEDIA_ID,
                COLUMN_NAME_DISPLAY_NAME,
                COLUMN_NAME_SIZE,
                COLUMN_NAME_DATE_MODIFIED,
                COLUMN_NAME_DURATION,
                COLUMN_NAME_EXTEND,
                SUMMARY_TEXT_FLAG
            )
        } else {
            arrayOf(
                COLUMN_NAME_BUCKET,
                COLUMN_NAME_MEDIA_PATH,
                COLUMN_NAME_CONVERT_PATH,
                COLUMN_NAME_MEDIA_ID,
                COLUMN_NAME_DISPLAY_NAME,
                COLUMN_NAME_SIZE,
                COLUMN_NAME_DATE_MODIFIED,
                COLUMN_NAME_DURATION,
                COLUMN_NAME_EXTEND
            )
        }

        const val CALL_METHOD_ADD = "add"
        const val CALL_METHOD_DELETE = "delete"
        const val CALL_METHOD_INFO = "info"
        const val CALL_METHOD_UPDATE = "update"
        const val CALL_PARAM_VERSION = "resourceVersion"

        const val INDEX_PROVIDER_AUTHORITY = "com.oplus.oss.provider.IndexProvider"
        /**
         * Being const, it is inlined and already available when CENTER_PROJECTION above is built,
         * even though it is declared after it.
         */
        const val SUMMARY_TEXT_FLAG = "summary_text_flag"
    }

    object Version {
        const val SEARCH_VERSION_DEFAULT_100 = 100
        const val RESOURCE_VERSION_DEFAULT_100 = 100

        const val RECORDER_RESOURCE_VERSION = 100

        const val RECORDER_SEARCH_VERSION = 100

        val RECORDER_RESOURCE_VERSION_LIST = intArrayOf(
            RECORDER_RESOURCE_VERSION
        )

        /**
         * Maps each search version to the resource versions it accepts. The single entry pairs
         * search version 100 with resource version 100.
         */
        val SEARCH_SUPPORT_INDEX_LIST = ArrayMap<Int, IntArray>().apply {
            put(
                RECORDER_SEARCH_VERSION, intArrayOf(
                    RECORDER_RESOURCE_VERSION
                )
            )
        }
    }

    /**
     * Success is 0; the two error codes, 1 and 100, do not form a contiguous range.
     */
    object ResultCode {
        const val CODE_ERROR_FORBIDDEN = 100

        const val CODE_SUCCESS = 0
        const val CODE_ERROR_SLEEP = 1
    }
}
