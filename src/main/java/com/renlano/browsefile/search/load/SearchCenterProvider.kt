/*
 * Exposes audio recordings to one external search caller as a read-only content provider. The
 * query path maps the caller's selection from its own column names onto MediaStore audio columns,
 * adds it to the base record filter, queries MediaStore newest first, and rebuilds each row in the
 * caller's projection with a bucket, a transcript path and a summary flag. openFile streams a
 * transcript file through a pipe, but only when its path is listed in the local convert table.
 * query, openFile and call all reject any caller but one fixed package. onCreate must have built
 * the database helper before queries can return rows.
 */
package com.renlano.browsefile.search.load

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentResolver.QUERY_ARG_LIMIT
import android.content.ContentResolver.QUERY_ARG_OFFSET
import android.content.ContentResolver.QUERY_ARG_SORT_COLUMNS
import android.content.ContentResolver.QUERY_ARG_SORT_DIRECTION
import android.content.ContentResolver.QUERY_ARG_SQL_SELECTION
import android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS
import android.content.ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.os.bundleOf
import com.renlano.base.ext.title
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.search.load.center.CenterDbConstant
import com.renlano.browsefile.search.load.center.CenterDbUtils
import com.renlano.browsefile.search.load.center.databean.SearchInsertExtendBean
import com.renlano.common.db.CursorHelper
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.NoteDbUtils
import com.renlano.common.db.RecorderDatabaseHelper
import com.renlano.common.permission.PermissionUtils
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.summary.NoteNeutronUtil

/**
 * Writes are ignored, since insert, update and delete return null or 0 without touching any data.
 */
class SearchCenterProvider : ContentProvider() {
    /**
     * Set in onCreate. It is read by query, which returns null while it is still null, and by
     * getConvertTableData, which then returns an empty map.
     */
    private var mDatabaseHelper: RecorderDatabaseHelper? = null
    /**
     * Registered with no path, so only the bare authority URI matches code 0. Any URI with path
     * segments gives NO_MATCH.
     */
    private val URI_MATCHER = UriMatcher(UriMatcher.NO_MATCH)

    companion object {
        private const val TAG = "SearchCenterProvider"
        // Values written into the summary_text_flag column: 1 when a note exists for the media id,
        // 0 otherwise.
        private const val RECORD_NOT_SUMMARY = 0
        private const val RECORD_SUMMARIZED = 1
        // Each transcript line is split on this separator and only the segment at index 2 is
        // streamed. For example, "a/b/c/d" yields "c".
        private const val CONVERT_TEXT_SPLIT = "/"
        private const val CONVERT_TEXT_POSITION = 2
    }

    init {
        URI_MATCHER.addURI("com.oplus.soundrecorder.searchcenter.provider", null, 0)
    }

    override fun onCreate(): Boolean {
        mDatabaseHelper = RecorderDatabaseHelper(context)
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    /**
     * Only the matched authority URI has a type. Every other URI throws instead of returning null.
     */
    override fun getType(uri: Uri): String? {
        when (URI_MATCHER.match(uri)) {
            0 -> return "vnd.android.cursor.dir/convert"
        }
        throw IllegalStateException("Unknown URL: $uri")
    }

    /**
     * Delegates to the three-argument overload, so the package check and path validation apply
     * here too.
     */
    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        return openFile(uri, mode, null);
    }

    /**
     * Wraps the legacy selection arguments in a Bundle and routes them through the Bundle-based
     * query. The sortOrder argument is dropped, because that path always sorts by date_modified
     * descending.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        DebugUtil.i(TAG, "query by selection")
        var queryArgs = bundleOf(ContentResolver.QUERY_ARG_SQL_SELECTION to selection, ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS to selectionArgs)
        return query(uri, projection, queryArgs, null)
    }

    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String, signal: CancellationSignal?): ParcelFileDescriptor? {
        if (!checkPackageAuth()) {
            DebugUtil.i(TAG, "openFile package name not match")
            throw RuntimeException("package name not match")
        }
        DebugUtil.i(TAG, "---openFile--")
        val uriStr = uri.toString()
        val convertPath = uriStr.removePrefix("content://${uri.authority}")
        if (TextUtils.isEmpty(convertPath)) {
            DebugUtil.i(TAG, "---openFile-- convertPath is null")
            return null
        } else {
            // The file is opened only if its canonical path equals the canonical path of a
            // transcript recorded in the convert table, so "..", duplicate slashes or symlinks in
            // the request cannot reach other files.
            if (!isConvertTextPath(convertPath)) {
                DebugUtil.i(TAG, "---openFile-- convertPath is not a convert text file")
                throw FileNotFoundException("not a convert text file")
            }
            try {
                return openFile(convertPath)
            } catch (e: Exception) {
                DebugUtil.e(TAG, "openFile----error $convertPath $e")
                throw e
            }
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor? {
        // Without audio read permission the query returns null rather than throwing. This check
        // runs before the package check.
        if (!PermissionUtils.hasReadAudioPermission(context)) {
            DebugUtil.d(TAG, "search center provider, no storage permission")
            return null
        }
        if (!checkPackageAuth()) {
            DebugUtil.i(TAG, "package name not match")
            throw RuntimeException("package name not match")
        }
        if (mDatabaseHelper == null) {
            DebugUtil.i(TAG, "query bundle helper is null")
            return null
        }
        if (URI_MATCHER.match(uri) == UriMatcher.NO_MATCH) {
            throw RuntimeException("uri is not match")
        }

        //构造新的条件，去除读不到的数据
        val newQueryArgs = Bundle()
        // The base clause comes first, and its placeholders are filled by the accepted audio types
        // that start the argument list built below.
        var selection = CursorHelper.getAllRecordForFilterAndQueryWhereClause(context)
        // map the search center's column names onto the media store's columns
        val selectionranges = queryArgs?.getString(QUERY_ARG_SQL_SELECTION)
            ?.replace("id", "_id")
            ?.replace("media_path", "_data")
            ?.replace("display_name", "_display_name")
            ?.replace("size", "_size")
            ?.replace("date_modified", "date_modified")
            ?.replace("duration", "duration")
        // The caller's clause is ANDed in and parenthesised, so any OR inside it cannot widen the
        // base filter.
        if (!selectionranges.isNullOrBlank()) {
            selection += " AND ( $selectionranges ) "
        }
        // The caller's arguments are appended after the audio types so they line up with the
        // placeholders in the appended clause. If getsAcceptableAudioTypes returns null, the whole
        // argument array is null.
        val selectionArgs = CursorHelper.getsAcceptableAudioTypes()?.let {
            val selectionArgList = it.toMutableList()
            queryArgs?.getStringArray(QUERY_ARG_SQL_SELECTION_ARGS)?.apply {
                if (this.isNotEmpty()) {
                    selectionArgList.addAll(this)
                }
            }
            selectionArgList.toTypedArray()
        }
        newQueryArgs.putString(QUERY_ARG_SQL_SELECTION, selection)
        newQueryArgs.putStringArray(QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
        // Results are always ordered newest first, whatever the caller asked for.
        newQueryArgs.putStringArray(QUERY_ARG_SORT_COLUMNS, arrayOf("date_modified"))
        newQueryArgs.putInt(QUERY_ARG_SORT_DIRECTION, QUERY_SORT_DIRECTION_DESCENDING)
        DebugUtil.i(TAG, "query bundle whereClause $selection  selectionArgs $selectionArgs")
        DebugUtil.i(TAG, "query bundle limit ${queryArgs?.get("limit")?.toString()?: "null"}")

        (queryArgs?.get("limit") as? String)?.split(",")?.let { SQLLimit ->
            if (SQLLimit.size > 1) {
                // The caller's "limit" value is read as "offset,limit". For example, "20,10" gives
                // offset 20 and limit 10. A value without a comma is ignored, and a non-numeric
                // part throws NumberFormatException out of query.
                val offset = SQLLimit[0].toInt()
                val limit = SQLLimit[1].toInt()
                newQueryArgs.putInt(QUERY_ARG_OFFSET, offset)
                newQueryArgs.putInt(QUERY_ARG_LIMIT, limit)
                DebugUtil.i(TAG, "limit $limit,offset $offset")
            }
        }
        // When the caller gives no projection, the default center projection is used to shape the
        // output rows.
        return try {
            convertCursor(queryMediaCursor(newQueryArgs), projection
                ?: CenterDbConstant.IndexProvider.CENTER_PROJECTION)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "query error ", e)
            throw e
        }
    }

    @Throws(FileNotFoundException::class)
    private fun openFile(textPath: String): ParcelFileDescriptor? {
        DebugUtil.i(TAG, "openFile----start $textPath")
        // pipe[0] is returned to the caller, while this provider keeps pipe[1] for writing.
        // AutoCloseOutputStream closes the write end when the writer closes, which signals end of
        // stream to the reader.
        val pipe = ParcelFileDescriptor.createPipe()
        val charset = Charsets.UTF_8
        val writer = BufferedWriter(OutputStreamWriter(ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]), charset))
        // The source file is opened here, before the coroutine starts, so a missing file throws
        // FileNotFoundException to the caller instead of producing an empty pipe.
        val reader = BufferedReader(InputStreamReader(FileInputStream(textPath), charset))
        // The copy runs on the IO dispatcher, so the descriptor is returned at once and the caller
        // reads while data is still being written.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                var line = ""
                writer.use {
                    reader.use {
                        while (it.readLine()?.also { text -> line = text } != null) {
                            val convertStr = line.split(CONVERT_TEXT_SPLIT)
                            // Lines with fewer than three segments are skipped. The kept segments
                            // are written back to back with no line separator.
                            if (convertStr.isNotEmpty() && convertStr.size > CONVERT_TEXT_POSITION) {
                                writer.write(convertStr[CONVERT_TEXT_POSITION].toString())
                            }
                        }
                        writer.flush()
                    }
                }
                DebugUtil.i(TAG, "openFile----end")
            } catch (e: Exception) {
                DebugUtil.e(TAG, "openFile----thread error $textPath  $e")
            }
        }
        return pipe[0]
    }

    private fun isConvertTextPath(path: String): Boolean {
        return try {
            // Any exception, for example from canonicalization or from an unreadable table row,
            // makes the path count as invalid.
            val requested = File(path).canonicalPath
            getConvertTableData().values.any { File(it).canonicalPath == requested }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "isConvertTextPath error $e")
            false
        }
    }

    /**
     * Compares the calling package with a single hard-coded name. A null callingPackage fails the
     * check.
     */
    private fun checkPackageAuth(): Boolean {
        var packageNameMatch = "com.oplus.dmp" == callingPackage
        return packageNameMatch
    }

    private fun convertCursor(cursor: Cursor?, columns: Array<out String>): Cursor? {
        DebugUtil.i(TAG, "query, convertCursor start. ${cursor?.count}")
        // use closes the MediaStore cursor once the rows are copied. A null cursor makes this
        // function return null.
        return cursor?.use {
            val convertCursor = MatrixCursor(columns)
            // An empty result still returns a MatrixCursor with the requested columns, not null.
            if (it.count == 0) {
                return convertCursor
            }
            // The convert table is loaded only when text_path is requested, because it costs a
            // full read of that table.
            val convertTable = if (columns.contains("text_path")) { getConvertTableData() } else emptyMap()
            val columnCount = columns.size
            // Indices come from the MediaStore projection. Any column missing there gives -1, and
            // reading it would throw.
            val indexRecordID = it.getColumnIndex("_id")
            val indexRelativePath = it.getColumnIndex("relative_path")
            val indexData = it.getColumnIndex("_data")
            val indexTitle = it.getColumnIndex("_display_name")
            val indexSize = it.getColumnIndex("_size")
            val indexDateModified = it.getColumnIndex("date_modified")
            val indexDuration = it.getColumnIndex("duration")
            val indexType = it.getColumnIndex("mime_type")

            // Output indices are -1 for columns the caller did not request, and those values are
            // left out of the row.
            val bucketIndex = columns.indexOf("bucket")
            val iDIndex = columns.indexOf("id")
            val mediaPathIndex = columns.indexOf("media_path")
            val titleIndex = columns.indexOf("display_name")
            val sizeIndex = columns.indexOf("size")
            val dateModifiedIndex = columns.indexOf("date_modified")
            val durationIndex = columns.indexOf("duration")
            val convertPathIndex = columns.indexOf("text_path")
            val escapeCenterExtendInsertColumn = columns.indexOf("extend")

            while (it.moveToNext()) {
                val values = arrayOfNulls<Any>(columnCount)
                val relativePath = it.getString(indexRelativePath)
                val bucket = CenterDbUtils.calBucketByRelativePath(relativePath)
                // Records whose relative path maps to no bucket are dropped, so the output can
                // have fewer rows than the MediaStore cursor.
                if (bucket.isNullOrEmpty()) {
                    continue
                }
                if (bucketIndex != -1) {
                    values[bucketIndex] = bucket
                }
                val mediaId = it.getLong(indexRecordID)
                if (iDIndex != -1) {
                    values[iDIndex] = mediaId.toString()
                }
                if (mediaPathIndex != -1) {
                    values[mediaPathIndex] = it.getString(indexData)
                }
                if (titleIndex != -1) {
                    // The stored display name goes through title(). A null result becomes an empty
                    // string.
                    values[titleIndex] = it.getString(indexTitle).title() ?: ""
                }
                if (sizeIndex != -1) {
                    values[sizeIndex] = it.getLong(indexSize)
                }
                if (dateModifiedIndex != -1) {
                    values[dateModifiedIndex] = it.getLong(indexDateModified)
                }
                if (durationIndex != -1) {
                    values[durationIndex] = it.getLong(indexDuration)
                }
                if (convertPathIndex != -1) {
                    // The convert table is keyed by the Int form of the media id. Records without
                    // a transcript get an empty string, not null.
                    values[convertPathIndex] = convertTable[mediaId.toInt()] ?: ""
                }
                if (escapeCenterExtendInsertColumn != -1) {
                    // Builds the extend column as a JSON object that carries the record's MIME
                    // type.
                    values[escapeCenterExtendInsertColumn] = genExtendJosnString(it.getString(indexType))
                }
                // The note lookup runs with this provider's own identity instead of the external
                // caller's, and the caller's identity is restored right after.
                val token = Binder.clearCallingIdentity()
                val noteData = NoteDbUtils.queryNoteByMediaId(mediaId.toString())
                Binder.restoreCallingIdentity(token)
                val isSupportNeutron = NoteNeutronUtil.isNeutronVersionSupported()
                DebugUtil.i(TAG, "mediaId:$mediaId noteData:$noteData   ${noteData!=null} isSupportNeutron:$isSupportNeutron ")
                // summary_text_flag is filled only when the Neutron version is supported.
                // Otherwise the column stays null even if it was requested.
                if (isSupportNeutron && columns.contains("summary_text_flag")) {
                    val summaryFlagIndex = columns.indexOf("summary_text_flag")
                    values[summaryFlagIndex] = if (noteData != null) RECORD_SUMMARIZED else RECORD_NOT_SUMMARY
                }
                convertCursor.addRow(values)
            }
            DebugUtil.i(TAG, "convertCursor end")
            return convertCursor
        }
    }

    private fun genExtendJosnString(mime: String): String {
        val extendObj = SearchInsertExtendBean().apply {
            mimeType = mime
        }
        return extendObj.toJsonString()
    }

    /**
     * Maps each media id to its transcript path from the local convert table. An empty map is
     * returned when there is no helper or the read fails.
     */
    private fun getConvertTableData(): HashMap<Int, String> {
        val convertInfoMap: HashMap<Int, String> = HashMap()
        try {
            val db = mDatabaseHelper?.readableDatabase ?: return convertInfoMap
            db.query(
                "convert", null,
                null, null, null, null, null)?.use {
                if (it.count > 0) {
                    val recordColumn = it.getColumnIndex("record_id")
                    val dataColumn = it.getColumnIndex("media_path")
                    val convertPathColumn = it.getColumnIndex("convert_textfile_path")
                    while (it.moveToNext()) {
                        try {
                            // When the table has no record_id column, or a row lacks one, the id
                            // is looked up in MediaStore by the row's media path.
                            var recordId = if (recordColumn >= 0) {
                                it.getLong(recordColumn)
                            } else { -1L }
                            val filePath = if (dataColumn >= 0) {
                                it.getString(dataColumn)
                            } else { null }
                            if (recordId == -1L) {
                                recordId = MediaDBUtils.queryIdByData(filePath)
                            }
                            // Rows without a transcript path are skipped. If two rows resolve to
                            // the same id, the later row overwrites the earlier one.
                            val convertPath = if (it.isNull(convertPathColumn)) { null } else {
                                it.getString(convertPathColumn)
                            }
                            convertPath?.let { path -> convertInfoMap[recordId.toInt()] = path }
                        } catch (e: Exception) {
                            DebugUtil.e(TAG, "getConvertTableData error", e)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "getConvertTableData error: ", e)
        }
        return convertInfoMap
    }

    /**
     * Returns null if both query attempts throw or there is no context.
     */
    private fun queryMediaCursor(queryArgs: Bundle?): Cursor? {
        return try {
            context?.contentResolver?.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, CenterDbConstant.RECODER_PROJECTION, queryArgs, null
                )
        } catch (e: Throwable) {
            // retry once with the explicitly built external volume uri
            DebugUtil.e(TAG, "queryMediaCursor1 error: $e")
            // The retry uses the same arguments with the external volume URI built by name. Its
            // failure is swallowed and gives null.
            try {
                context?.contentResolver?.query(
                    MediaStore.Audio.Media.getContentUri("external"), CenterDbConstant.RECODER_PROJECTION, queryArgs, null
                    )
            } catch (e: Throwable) { null }
        }
    }

    /**
     * Requires the same caller package check as query and openFile.
     */
    override fun call(authority: String, method: String, arg: String?, extras: Bundle?
    ): Bundle? {
        if (!checkPackageAuth()) {
            throw RuntimeException("package name not match")
        }
        DebugUtil.i(TAG, "---callmethod $method")
        // Returns the recorder resource versions as an integer ArrayList under the key
        // "resourceVersionList".
        if ("getResourceVersionList" == method) {
            val bundle = Bundle()
            val resultArray = arrayListOf<Int>()
            resultArray.addAll(CenterDbConstant.Version.RECORDER_RESOURCE_VERSION_LIST.toList())
            DebugUtil.i(TAG, "---call-getResourceVersionList-- " + CenterDbConstant.Version.RECORDER_RESOURCE_VERSION_LIST.size)
            bundle.putIntegerArrayList("resourceVersionList", resultArray)
            return bundle
        }
        // Methods other than getResourceVersionList are passed to the base ContentProvider.
        return super.call(authority, method, arg, extras)
    }
}
