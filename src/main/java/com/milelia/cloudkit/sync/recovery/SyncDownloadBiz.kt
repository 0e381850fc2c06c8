/*
 * Applies the outcome of one downloaded cloud recording to the local recorder database and the
 * media store. process chooses the path. A successful download without storage permission marks
 * the matching record with state 59. A successful download with a cache URI is copied into every
 * matching record's media location. Anything else marks the record 57. The copy path renames on
 * name conflicts, sets the download state to 56 or 57 per record, restores the modified time, runs
 * a media scan that broadcasts a file change, and then deletes the downloaded cache. Every path
 * finds local records by the transfer's cloud id.
 */
package com.milelia.cloudkit.sync.recovery

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.milelia.cloudkit.sync.RecordSyncChecker
import com.milelia.cloudkit.sync.bean.RecordTransferFile
import com.milelia.cloudkit.utils.PathUtil
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.MediaDataScanner
import com.renlano.common.buryingpoint.CloudStaticsUtil
import com.renlano.common.databean.Record
import com.renlano.common.db.CloudSyncRecorderDbUtil
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.utils.RecordFileChangeNotify
import com.renlano.common.utils.RecordModeUtil
import java.io.File

object SyncDownloadBiz {
    const val TAG = "SyncDownloadBiz"
    /**
     * One instance is reused by every scan callback in doSuccess; each callback sets the changed
     * record type on it and then broadcasts.
     */
    private val mFileChangeNotify = RecordFileChangeNotify()
    /**
     * Marks only the first record found for the cloud id with download state 57 and then returns
     * true. It returns false with no database change when the cloud id is empty, when no record
     * matches, or when the first entry is null. Unlike doSuccess, other records sharing the id are
     * left untouched.
     */
    private fun doFail(context: Context, recordCloud: RecordTransferFile): Boolean {
        DebugUtil.i(TAG,"doFail recordCloud: ${FileUtils.getDisplayNameByPath(recordCloud.cloudIOFile.filePath)}", true)
        val recorderDbUtil = RecorderDBUtil.getInstance(context)
        if (TextUtils.isEmpty(recordCloud.cloudId)) {
            DebugUtil.i(
                TAG,
                "processDownloadResultFailed: fileId is empty",
                true
            )
            return false
        }

        val recordInformationInDB: List<Record?>? =
            recorderDbUtil.getRecordByFileIdForDownlaodResult(recordCloud.cloudId)
        if (recordInformationInDB == null || recordInformationInDB.isEmpty()) {
            DebugUtil.i(
                TAG,
                "processDownloadResultFailed: find no matched record : " + recordCloud.cloudId,
                true
            )
        } else {
            val recordInDB: Record? = recordInformationInDB[0]
            if (recordInDB != null) {
                recorderDbUtil.updateDownloadStateByUUid(recordInDB.uuid, 57)
                return true
            }
        }

        return false
    }

    /**
     * Removes the downloaded cache after the copy loop. The outcome is only logged, so a failed
     * delete never changes doSuccess's result. A null URI, or one whose scheme is neither file nor
     * content, deletes nothing.
     */
    private fun deleteCloudCacheFile(context: Context, recordCloud: RecordTransferFile) {
        if (recordCloud.cacheUri != null) {
            var deleteSuc = false
            if (recordCloud.cacheUri?.startsWith("file", ignoreCase = true) == true) {
                val cacheFile = File(Uri.parse(recordCloud.cacheUri).path)
                deleteSuc = true
                // The bottom-up walk deletes children before their directory, so each directory is
                // already empty when its turn comes. deleteSuc stays true only if every entry was
                // deleted or was already gone.
                for (file in cacheFile.walk(FileWalkDirection.BOTTOM_UP)) {
                    deleteSuc = if (file.delete() || !file.exists()) {
                        deleteSuc && true
                    } else {
                        false
                    }
                }
            } else if (recordCloud.cacheUri?.startsWith("content", ignoreCase = true) == true) {
                var row = -1
                // A SecurityException is logged and leaves row at -1, so deleteSuc ends false; any
                // row count above zero counts as deleted.
                try {
                    row = context.contentResolver.delete(Uri.parse(recordCloud.cacheUri), null, null)
                } catch (e: SecurityException) {
                    DebugUtil.e(TAG, "deleteCloudCacheFile error.", e)
                }
                deleteSuc = row > 0
            }
            DebugUtil.i(
                TAG,
                "deleted uri: " + recordCloud.cacheUri + ", deleted suc : " + deleteSuc,
                true
            )
        }
    }

    /**
     * Copies the cache into every record matching the cloud id and sets each record's download
     * state. It returns true only when the lookup is non-empty and the loop finishes without
     * throwing. scanNewStatus decides whether each copied file is media-scanned.
     */
    private fun doSuccess(context: Context, recordCloud: RecordTransferFile, scanNewStatus: Boolean): Boolean {
        DebugUtil.i(
            TAG,
            "doSuccess recordCloud: " + FileUtils.getDisplayNameByPath(recordCloud.cloudIOFile.filePath) +
                    ", size " + recordCloud.record.fileSize +
                    ", md5: " + recordCloud.record.md5 + ", true"
        )
        val recorderDbUtil = RecorderDBUtil.getInstance(context)
        if (TextUtils.isEmpty(recordCloud.cloudId)) {
            DebugUtil.e(TAG, "processDownloadResultSuc: fileId is empty")
            return false
        }
        // With no cache URI there is nothing to copy, so the first matching record is marked
        // failed through doFail and false is returned.
        if (TextUtils.isEmpty(recordCloud.cloudIOFile.cacheUri)) {
            //下载返回成功，但是cacheUri为空，置下载失败
            doFail(context, recordCloud)
            return false
        }

        // Any throwable stops the remaining records and returns false. States already written for
        // earlier records stay, and the cache is not deleted.
        try {
            val recordInfoFromDb = recorderDbUtil.getRecordByFileIdForDownlaodResult(recordCloud.cloudId)
            CloudStaticsUtil.addCloudLog(
                TAG,
                "doSuccess,name=" + recordCloud.record.displayName +
                        ",recordsInDbSize=" + recordInfoFromDb.size
            )
            DebugUtil.i(TAG, ("getRecordByFileIdForDownloadResult: " + recordInfoFromDb.size), true)
            if (!recordInfoFromDb.isEmpty()) {
                for (record in recordInfoFromDb) {
                    if (record != null) {
                        DebugUtil.i(
                            TAG, ("record in db name: " + record.displayName +
                                    ", size: " + record.fileSize +
                                    ", md5 is " + record.md5),
                            true
                        )
                        // A record already at state 56 is skipped so it is not copied again.
                        if (record.syncDownlodStatus == 56) {
                            DebugUtil.i(TAG, "record in db syncDownloadStatus has changed, no " +
                                    "need to copy from cloud ", true)
                            continue
                        } else if (record.fileExistAndCheckSize() && record.md5.equals(
                                recordCloud.cloudIOFile.md5,
                                ignoreCase = true
                            )
                        ) {
                            // The local file exists with the expected size, and its md5 matches
                            // the cloud md5 ignoring case, so the record is marked 56 without
                            // copying.
                            DebugUtil.i(TAG, ("record in db already has file, no need to copy from cloud "), true)
                            recorderDbUtil.updateDownloadStateByUUid(record.uuid,
                                56)
                            continue
                        }

                        // If a file with the record's path and name already exists, the copy is
                        // written under a conflict name from PathUtil instead of the record's own
                        // name.
                        val isFileExist = FileUtils.isFileExist(record.relativePath, record.displayName)
                        val displayName = if (isFileExist) {
                            val newDisplayName = PathUtil.getNewNameForSyncRecordConflict(record)
                            DebugUtil.i(
                                TAG, ("recordDB displayName : " + record.displayName +
                                        " ----> new displayName : " + newDisplayName),
                                true
                            )
                            newDisplayName
                        } else {
                            record.displayName
                        }

                        DebugUtil.i(TAG, (record.concatRelativePath + " isFileExist : " + isFileExist), true)
                        val destMediaUri = MediaDBUtils.genUri(
                            getContentValues(record.relativePath, displayName, record.mimeType, record.dateModied)
                        )
                        // No media-store entry could be created, so this record is marked 57 and
                        // the loop moves on to the next record.
                        if (destMediaUri == null) {
                            recorderDbUtil.updateDownloadStateByUUid(record.uuid, 57)
                            continue
                        }
                        val copyResult = FileUtils.copyFile(context,
                            Uri.parse(recordCloud.cloudIOFile.cacheUri), destMediaUri)
                        DebugUtil.i(
                            TAG, ("destMediaUri : " + destMediaUri +
                                    ", srcUri: " + recordCloud.cloudIOFile.cacheUri + "copyResult : " + copyResult),
                            true
                        )

                        // A successful copy maps to 56 and a failed copy to 57. A failed copy
                        // stops neither later records nor the cache deletion.
                        val dlStatus = if (copyResult) 56 else 57
                        recorderDbUtil.updateDownloadStateByUUid(record.uuid, dlStatus)
                        CloudStaticsUtil.addCloudLog(
                            TAG,
                            "doSuccess,copyResult=" + copyResult + ", displayName=" +
                                    displayName
                        )
                        if (copyResult) {
                            //同步重名，有重命名，取新名字
                            val destFilePath = PathUtil.getFilePath(record.relativePath, displayName)
                            // Only a conflict rename needs the stored display name updated to the
                            // new path.
                            if (isFileExist) {
                                CloudSyncRecorderDbUtil.updateDisplayNameForDownloadRename(record.id,
                                    destFilePath, true)
                            }
                            // Sets the copied file's modified time to the record's stored time;
                            // the result is only logged.
                            val resultLastModify = FileUtils.modifyFileLastModifyTimeByShell(
                                destFilePath,
                                record.dateModied
                            )
                            DebugUtil.i(
                                TAG,
                                "modifyFileLastModifyTime to " + record.dateModied + " : " +
                                        resultLastModify,
                                true
                            )
                            // Scans the new file so the media store sees it, then sets the changed
                            // record type and broadcasts through the application context.
                            if (scanNewStatus) {
                                MediaDataScanner.getInstance().mediaScanWithCallback(
                                    context,
                                    arrayOf(destFilePath)
                                ) { _, _ ->
                                    val fileChangeNotify = mFileChangeNotify ?: return@mediaScanWithCallback
                                    fileChangeNotify.setFileChanged(
                                        RecordModeUtil.getRecordTypeForMediaRecord(
                                            record
                                        )
                                    )
                                    fileChangeNotify.notifyBySendBroadcast(BaseApplication.getAppContext())
                                }
                            }
                        }
                    } else {
                        DebugUtil.i(TAG, ("msg in db is null"), true)
                    }
                }
            } else {
                DebugUtil.i(TAG,
                    "processDownloadResult: find no matched record : " + recordCloud.cloudId, true)
                // No local record matches, so nothing is copied and the cache is kept.
                return false
            }
            // Reached once every matching record is handled, even if some copies failed.
            deleteCloudCacheFile(context, recordCloud)
            return true
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "doSuccess failed", e)
            return false
        }
    }

    /**
     * Builds the media-store row for the copy from its path, name, MIME type and modified time. An
     * .amr name with MIME type audio/amr-wb is stored as audio/raw. For "a.amr", lastIndexOf gives
     * 1 and the suffix is ".amr", so the MIME type becomes audio/raw. For ".amr", the dot is at 0,
     * which fails positionPoint > 0, so the given MIME type is kept.
     */
    private fun getContentValues(relativePath: String, fileName: String, mimeType: String, dateModifyTime: Long): ContentValues {
        val valuesNew = ContentValues()
        valuesNew.put(MediaStore.Audio.Media.RELATIVE_PATH, relativePath)
        valuesNew.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName)
        valuesNew.put(MediaStore.Audio.Media.MIME_TYPE, mimeType)
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(mimeType)){
            val positionPoint = fileName.lastIndexOf(".")
            if (positionPoint > 0) {
                val suffix = fileName.substring(positionPoint)
                if (suffix == ".amr" && "audio/amr-wb" == mimeType) {
                    valuesNew.put(MediaStore.Audio.Media.MIME_TYPE, "audio/raw")
                }
            }
        }
        valuesNew.put(MediaStore.Audio.Media.DATE_MODIFIED, dateModifyTime)
        return valuesNew
    }

    /**
     * Uses the same lookup as doFail but marks the first matching record with state 59. It is
     * public and takes the CloudIOFile directly. It returns true only when that first record
     * exists and was updated.
     */
    fun doNotFileAccess(context: Context, recordCloud: CloudIOFile): Boolean {
        DebugUtil.i(
            TAG,
            "doNotFileAccess recordCloud: ${FileUtils.getDisplayNameByPath(recordCloud.filePath)}", true)
        val recorderDbUtil = RecorderDBUtil.getInstance(context)
        if (TextUtils.isEmpty(recordCloud.cloudId)) {
            DebugUtil.i(
                TAG,
                "processDownloadResultNoFileAccess: fileId is empty",
                true
            )
            return false
        }

        val recordInformationInDB: List<Record?>? =
            recorderDbUtil.getRecordByFileIdForDownlaodResult(recordCloud.cloudId)
        if (recordInformationInDB == null || recordInformationInDB.isEmpty()) {
            DebugUtil.i(
                TAG,
                "processDownloadResultNoFileAccess: find no matched record : " + recordCloud.cloudId,
                true
            )
        } else {
            val recordInDB: Record? = recordInformationInDB[0]
            if (recordInDB != null) {
                recorderDbUtil.updateDownloadStateByUUid(recordInDB.uuid, 59)
                return true
            }
        }

        return false
    }

    /**
     * Handles one finished download. The permission check runs only for successes, so every
     * failure goes to doFail. A success with permission but a blank cache URI also goes to doFail.
     * Copies started from here always run the media scan.
     */
    fun process(context: Context, recordCloud: RecordTransferFile, isSuccess: Boolean): Boolean {
        DebugUtil.i(TAG, "process: " + recordCloud + ", success " + isSuccess, true)
        if (isSuccess
            && !RecordSyncChecker.checkPermission(context).success()
        ) {
            return doNotFileAccess(context, recordCloud.cloudIOFile)
        }
        return if (isSuccess && !recordCloud.cloudIOFile.cacheUri.isNullOrBlank()) {
            doSuccess(context, recordCloud, true)
        } else {
            doFail(context, recordCloud)
        }
    }
}
