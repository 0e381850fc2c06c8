/*
 * Turns a system setting and the app's debuggable flag into an on/off switch for info logging, and
 * dumps two content-provider tables to that log. initLog must run first. It sets logOpen and
 * logLevel and registers an observer that recomputes them whenever the setting changes, and
 * logInfo and logError read those two fields on every call. printDb runs the media dump and then
 * the record dump. Each dump sends its rows through the formatter's logger in batches of ten,
 * between START and END lines.
 */
package app.recorder2

import android.content.Context
import android.content.pm.ApplicationInfo
import android.database.ContentObserver
import android.database.Cursor
import android.provider.Settings
import app.recorder.log.AppLog
import app.recorder.log.LogSink
import prilano.MediaRecordFormatter
import filter.FilterUtils
import java.io.File
import storage.DeviceUtils
import flavor.RecordManager
import com.renlano.base.utils.AddonAdapterCompatUtil

class LocalLogImpl: LogSink {

    /**
     * Gates logInfo; it stays false until initLog finds the setting non-zero or the app
     * debuggable.
     */
    var logOpen = false

    /**
     * Starts at WARN, which is above INFO, so logInfo is silent; initLog and the observer raise it
     * to VERBOSE whenever logOpen becomes true.
     */
    var logLevel = android.util.Log.WARN

    /**
     * Built with this sink; printMediaDb and printRecordDb run inside it to reach its logger and
     * its row and column helpers.
     */
    val dbPrinter = MediaRecordFormatter(this)

    fun initLog(appContext: Context) {
        try {
            // A var because the observer below reassigns it; any non-zero value of log_switch_type
            // counts as on, and a missing setting defaults to 0, which is off.
            var logSwitchOn = Settings.System.getInt(
                appContext.contentResolver, "log_switch_type", 0
            ) != 0
            // Reading the flags has its own try, so a failure here only counts as a non-debug
            // build and does not abort the rest of initLog.
            val isDebugApk = try {
                appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            } catch (throwable: Exception) {
                false
            }
            // Either source alone opens logging; e.g. setting 0 on a debuggable build still gives
            // logOpen true.
            logOpen = logSwitchOn || isDebugApk
            if (logOpen) {
                logLevel = android.util.Log.VERBOSE
            }
            // Written at error level through android.util.Log directly, so this state line appears
            // whatever logOpen holds.
            android.util.Log.e(
                "LocalLog",
                "LocalLog init logSwitchOn $logSwitchOn, isDebugApk $isDebugApk, sLogOpen $logOpen"
            )
            val appName = "LocalLog"
            // Registered with notifyForDescendants true and no Handler. onChange repeats the
            // computation above but reuses the isDebugApk captured here, so later only the setting
            // can change the result.
            Settings.System.getUriFor("log_switch_type").also {
                appContext.contentResolver.registerContentObserver(
                    it, true, object : ContentObserver(null) {
                        override fun onChange(selfChange: Boolean) {
                            super.onChange(selfChange)
                            logSwitchOn = Settings.System.getInt(
                                appContext.contentResolver, "log_switch_type", 0
                            ) != 0
                            logOpen = logSwitchOn || isDebugApk
                            if (logOpen) {
                                logLevel = android.util.Log.VERBOSE
                            }
                            android.util.Log.e(
                                appName,
                                "LocalLog onChange logSwitchOn $logSwitchOn, isDebugApk $isDebugApk, sLogOpen $logOpen"
                            )
                        }
                    })
            }

        } catch (e: Throwable) {
            // Any Throwable from reading the setting or registering the observer is logged and
            // swallowed, and logOpen and logLevel keep whatever values they held at that point.
            android.util.Log.e("LocalLog", "LocalLog initLog error", e)
        }
    }

    /**
     * logLevel is only ever assigned WARN or VERBOSE in this class, and both are below ERROR, so
     * errors are written whether or not logOpen is set.
     */
    override fun logError(tag: String, msg: String?, throwable: Throwable?) {
        if (logLevel <= android.util.Log.ERROR) {
            android.util.Log.e(tag, msg, throwable)
        }
    }

    /**
     * Needs both logOpen and a level at or below INFO; a null msg is written as an empty string.
     */
    override fun logInfo(tag: String, msg: String?) {
        if (logOpen) {
            if (logLevel <= android.util.Log.INFO) {
                android.util.Log.i(tag, msg ?: "")
            }
        }
    }


    /**
     * Media dump first, then record dump; a null context makes each one return before logging
     * anything.
     */
    fun printDb(context: Context?) {
        printMediaDb(context)
        printRecordDb(context)
    }

    private fun printMediaDb(context: Context?) {
        if (context == null) return
        dbPrinter.run {
            logger.logInfo("DbPrinterImpl", "\r\n PRINT RECORD MEDIA START")
            val mediaDbInfo = StringBuilder()
            val mediaTableUri = MediaRecordFormatter.audioUri
            // The requested filter list is fixed at 1 through 4, so the contains(0) check below is
            // false and filterTypes becomes exactly these four values in this order.
            val requestFromInterface = arrayListOf<Int>().apply {
                add(1)
                add(2)
                add(3)
                add(4)
            }
            AppLog.d(
                "MediaCursorHelper",
                "filter: " + 0 + ", supportFilterList is " + requestFromInterface,
                false
            )

            // Falls back to /storage/emulated/0 when the helper returns null; filterSDPath instead
            // comes from the external SD directory or, failing that, the external storage
            // directory.
            val externalPath = AddonAdapterCompatUtil.getInternalSdDirectory(context)?.path
                ?: "/storage/emulated/0"
            val internal = (AddonAdapterCompatUtil.getExternalSdDirectory(context)
                ?: AddonAdapterCompatUtil.getExternalStorageDirectory())
            val filterSDPath = internal?.path ?: ""


            // Each category gets a pair of prefixes, one under externalPath and one under
            // filterSDPath, named by DeviceUtils.folderName(n) for n from 1 to 4; e.g. with
            // externalPath /storage/emulated/0, the folder prefix further down is
            // /storage/emulated/0/Recordings.
            val singlePathFilterNormalPrefix = externalPath + File.separator +
                    DeviceUtils.folderName(1)


            val singlePathFilterSDPrefix = filterSDPath + File.separator +
                    DeviceUtils.folderName(1)

            val singlePathFilterFolderNormalPrefix = externalPath + File.separator +
                    "Recordings"

            val singlePathFilterFolderSDPrefix = filterSDPath + File.separator +
                    "Recordings"

            val singlePathFilterInterviewNormalPrefix = externalPath + File.separator +
                    DeviceUtils.folderName(2)

            val singlePathFilterInterviewSDPrefix = filterSDPath + File.separator +
                    DeviceUtils.folderName(2)

            val singlePathFilterMeetingNormalPrefix = externalPath + File.separator +
                    DeviceUtils.folderName(3)

            val singlePathFilterMeetingSDPrefix = filterSDPath + File.separator +
                    DeviceUtils.folderName(3)

            val singlePathFilterCallNormalPrefix = externalPath + File.separator +
                    DeviceUtils.folderName(4)

            val singlePathFilterCallSDPrefix = filterSDPath + File.separator +
                    DeviceUtils.folderName(4)
            // Chooses the clause grammar: on scoped storage selectionBuilder becomes a
            // comma-separated value list for relative_path IN (...), and otherwise a chain of
            // _data LIKE 'prefix%' terms joined by OR.
            val isScopedStorage = DeviceUtils.isScopedStorage()
            val filterTypes = arrayListOf<Int>()
            // An empty request, or one containing 0, means all filters as supplied by
            // FilterUtils.addAllFilters.
            if (requestFromInterface.isEmpty()) {
                FilterUtils.addAllFilters(filterTypes)
            } else {
                if (requestFromInterface.contains(0)) {
                    FilterUtils.addAllFilters(filterTypes)
                } else {
                    filterTypes.addAll(requestFromInterface)
                }
            }
            val selectionBuilder = StringBuilder()

            val pathDocument = "Music/Recordings/"
            // The Recordings folder always goes in first, so each later case can put its separator
            // (a comma or OR) in front without checking whether it is the first entry.
            if (isScopedStorage) {
                val mediaRelativePath = FilterUtils.relativePath(pathDocument)
                selectionBuilder.append(mediaRelativePath)
            } else {
                selectionBuilder.append("_data LIKE '").append(singlePathFilterFolderNormalPrefix)
                    .append("%' OR ").append("_data LIKE '")
                    .append(singlePathFilterFolderSDPrefix).append("%'")
            }
            // Cases 1 to 4 add the standard, interview, meeting and call folders; any other value
            // adds nothing.
            for (it in filterTypes) {
                when (it) {
                    1 -> {
                        if (isScopedStorage) {
                            selectionBuilder.append(",").append(
                                FilterUtils.titleClause("Standard Recordings")
                            )
                        } else {
                            selectionBuilder.append(" OR ")
                                .append("_data LIKE '")
                                .append(singlePathFilterNormalPrefix)
                                .append("%' OR ")
                                .append("_data LIKE '")
                                .append(singlePathFilterSDPrefix)
                                .append("%'")
                        }
                    }
                    2 -> {
                        if (isScopedStorage) {
                            selectionBuilder.append(",").append(
                                FilterUtils.titleClause("Interview Recordings")
                            )
                        } else {
                            selectionBuilder.append(" OR ")
                                .append("_data LIKE '")
                                .append(singlePathFilterInterviewNormalPrefix)
                                .append("%' OR ")
                                .append("_data LIKE '")
                                .append(singlePathFilterInterviewSDPrefix)
                                .append("%'")
                        }
                    }
                    3 -> {
                        if (isScopedStorage) {
                            selectionBuilder.append(",").append(
                                FilterUtils.titleClause("Meeting Recordings")
                            )
                        } else {
                            selectionBuilder.append(" OR ")
                                .append("_data LIKE '")
                                .append(singlePathFilterMeetingNormalPrefix)
                                .append("%' OR ")
                                .append("_data LIKE '")
                                .append(singlePathFilterMeetingSDPrefix)
                                .append("%'")
                        }
                    }
                    4 -> {
                        if (isScopedStorage) {
                            selectionBuilder.append(",").append(
                                FilterUtils.titleClause("Call Recordings")
                            )
                        } else {
                            selectionBuilder.append(" OR ")
                                .append("_data LIKE '")
                                .append(singlePathFilterCallNormalPrefix)
                                .append("%' OR ")
                                .append("_data LIKE '")
                                .append(singlePathFilterCallSDPrefix)
                                .append("%'")
                        }
                    }
                }
            }
            AppLog.d("MediaCursorHelper", selectionBuilder.toString(), false)
            // Double-checked creation of the shared RecordManager, with a lock on its class, so
            // concurrent callers end up with one instance.
            if (RecordManager.instance == null) {
                synchronized(RecordManager::class) {
                    if (RecordManager.instance == null) {
                        RecordManager.instance = RecordManager()
                    }
                }
            }
            val durationMsData = RecordManager.instance!!
            // When enabled, the sound-record folder is added as one more entry in the same grammar
            // chosen above.
            if (durationMsData.isEnabled()) {
                val useMusicDirMediaPahtName = DeviceUtils.isScopedStorage()
                AppLog.d("MediaCursorHelper", "builder$selectionBuilder", false)
                if (useMusicDirMediaPahtName) {
                    // The path is Music/Record/SoundRecord when the music dir is enabled,
                    // Record/SoundRecord when soundRecordDirLazy is true, and no folder name
                    // otherwise; a separator is appended in every case.
                    var mediaRelative = "Record/SoundRecord"
                    if (DeviceUtils.isMusicDirEnabled()) {
                        mediaRelative = "Music/Record/SoundRecord"
                    } else if (!DeviceUtils.soundRecordDirLazy.value) {
                        mediaRelative = ""
                    }
                    val mediaRelativePath = FilterUtils.relativePath(mediaRelative + File.separator)
                    selectionBuilder.append(",")
                    selectionBuilder.append(mediaRelativePath)
                    AppLog.d("MediaCursorHelper", "builder$selectionBuilder", false)
                } else {
                    val normalPath = externalPath + File.separator + "Record/SoundRecord"
                    val sdPath = "$filterSDPath${File.separator}Record/SoundRecord"
                    selectionBuilder.append(" OR ").append("_data LIKE '")
                        .append(normalPath).append("%' OR ").append("_data LIKE '")
                        .append(sdPath).append("%'")
                }
            }
            val useMusicDir = DeviceUtils.isScopedStorage()
            // Six placeholders, filled by position from FilterUtils.mimeTypeArgs in the query
            // below.
            val sbWhere = StringBuilder("(mime_type  in (?, ?, ?, ?, ?, ?) ) ")
            // Scoped storage compares relative_path case-insensitively against the list. Otherwise
            // the OR chain is wrapped in parentheses so the outer ANDs apply to the whole chain.
            if (useMusicDir) {
                sbWhere.append(" AND ")
                    .append("relative_path")
                    .append(" COLLATE NOCASE in (")
                    .append(selectionBuilder)
                    .append(")")

            } else {
                sbWhere.append(" AND (( ").append(selectionBuilder).append("))")
            }
            // Rows whose size is zero are left out.
            sbWhere.append(" AND (_size!=0)")
            AppLog.d("MediaCursorHelper", "getRecordQueryWhereClause == $sbWhere", false)
            val where = sbWhere.toString()
            AppLog.d(
                "MediaCursorHelper", "getAllRecordForFilterAndQueryWhereClause where is $where"
                , false
            )
            // Newest first, with ties broken by title in descending order.
            val sortBy = "date_modified DESC,title DESC"
            var mediaCursor: Cursor? = null
            try {
                mediaCursor = context.contentResolver.query(
                    mediaTableUri,
                    null,
                    where,
                    FilterUtils.mimeTypeArgs,
                    sortBy,
                    null
                )
                // A null or empty cursor skips the column and size lines, so only START and END
                // are logged.
                if (mediaCursor != null && mediaCursor.count > 0) {
                    logger.logInfo("DbPrinterImpl", getMediaColumnNames())
                    logger.logInfo("DbPrinterImpl", "RECORD MEDIA DB SIZE : ${mediaCursor.count}")
                    // Log the rows in batches of 10.
                    var batchCount = 0
                    // Rows collect in one buffer that is flushed every 10; e.g. 25 rows give logs
                    // of 10, 10 and then 5 after the loop, while exactly 20 rows make the final
                    // flush log an empty buffer.
                    while (mediaCursor.moveToNext()) {
                        appendMediaRecord(mediaDbInfo, mediaCursor)
                        if (++batchCount == 10) {
                            logger.logInfo("DbPrinterImpl", mediaDbInfo.toString())
                            mediaDbInfo.clear()
                            batchCount = 0
                        }
                    }

                    logger.logInfo("DbPrinterImpl", mediaDbInfo.toString())
                }
            } catch (e: Exception) {
                logger.logError("DbPrinterImpl", "printMediaDb query cursor exception", e)
            } finally {
                // Runs even after a query or loop exception, so the cursor is closed, the buffer
                // cleared and END always logged.
                mediaCursor?.close()
                mediaDbInfo.clear()
                logger.logInfo("DbPrinterImpl", "\r\n PRINT RECORD MEDIA END")
            }
        }
    }

    /**
     * Uses the same ten-row batching as printMediaDb, but over every row of fileUri with no
     * selection, ordered by _id ascending.
     */
    private fun printRecordDb(context: Context?) {
        if (context == null) return
        dbPrinter.run {
            logger.logInfo("DbPrinterImpl", "PRINT RECORD DB START \r\n")
            val recordDbInfo = StringBuilder()
            val recordTableUri = MediaRecordFormatter.fileUri
            val sortBy = "_id ASC"
            var recorderCursor: Cursor? = null
            try {
                recorderCursor = context.contentResolver.query(
                    recordTableUri,
                    null,
                    null,
                    null,
                    sortBy,
                    null
                )

                if (recorderCursor != null && recorderCursor.count > 0) {
                    logger.logInfo("DbPrinterImpl", getRecordColumnNames())
                    logger.logInfo("DbPrinterImpl", "SOUND RECORD SIZE : ${recorderCursor.count}")
                    // Log the rows in batches of 10.
                    var batchCount = 0
                    while (recorderCursor.moveToNext()) {
                        appendDbRecord(recordDbInfo, recorderCursor)
                        if (++batchCount == 10) {
                            logger.logInfo("DbPrinterImpl", recordDbInfo.toString())
                            recordDbInfo.clear()
                            batchCount = 0
                        }
                    }

                    logger.logInfo("DbPrinterImpl", recordDbInfo.toString())
                }
            } catch (e: Exception) {
                logger.logError("DbPrinterImpl", "printRecorderDb query cursor exception", e)
            } finally {
                // Closing here also covers a failure inside the row loop, which the catch above
                // has already logged as an error.
                recorderCursor?.close()
                recordDbInfo.clear()
                logger.logInfo("DbPrinterImpl", "\r\n PRINT RECORD DB END")
            }

        }
    }


}
