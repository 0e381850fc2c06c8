/*
 * Deletes, renames and shares recorded audio through MediaStore and the app's recorder databases.
 * Deletion takes one of two routes. From Android Q on, it removes the media row by id, and when
 * the system needs user consent it launches the consent intent for a result. Before Q, it deletes
 * the file by path and then the media row with the matching _data. Only after a media delete
 * succeeds does deleteRecordDBBatch clear the recorder row, conversion data and notes for that id.
 * Renames go through MediaDBUtils and then sync the recorder DB name, and sharing starts
 * ACTION_SEND choosers with REQUEST_CODE_SHARE.
 */
package com.renlano.common.utils

import android.app.Activity
import android.app.PendingIntent
import android.app.RecoverableSecurityException
import android.content.ComponentName
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.databean.Record
import com.renlano.common.db.CloudSyncRecorderDbUtil
import com.renlano.common.db.ConvertDeleteUtil
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.NoteDbUtils
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.flexible.FollowHandDialogUtils
import java.io.File
import java.util.ArrayList

object FileDealUtil {

    /**
     * sendRecordFiles rejects more than 500 ids with a toast before parsing any of them, while
     * exactly 500 are still shared.
     */
    private const val SEND_ITEM_LIMIT = 500
    private const val TENCENT_PACKAGE = "com.tencent.mm"
    private const val TENCENT_SEND_FRIEND_CLASS = "com.tencent.mm.ui.tools.ShareImgUI"
    /**
     * The calling activity receives the share chooser's result under this request code.
     */
    const val REQUEST_CODE_SHARE = 30001
    const val TAG = "FileDealUtil"

    /**
     * Used before Q. Returns true for an empty path, and otherwise true only when the media row
     * matching _data was removed.
     */
    private fun deleteCurrentCursor(context: Context, path: String?): Boolean {
        var flag = false
        if (TextUtils.isEmpty(path)) {
            return true
        }
        try {
            val file = File(path!!)
            // A file already gone from disk can still leave its media row, so that row is deleted
            // on its own.
            if (!file.exists()) {
                val deleteCount = context.contentResolver.delete(MediaDBUtils.BASE_URI, "_data=?", arrayOf(path))
                DebugUtil.d(TAG, "file not exist just delete the record deleteCurrentCursor " +
                        "success name = ${FileUtils.getDisplayNameByPath(path)}, deleteCount: $deleteCount", true)
                return deleteCount > 0
            } else if (file.delete()) {
                val deleteCount =
                    context.contentResolver.delete(MediaDBUtils.BASE_URI, "_data=?", arrayOf(path))
                DebugUtil.d(
                    TAG, "deleteCurrentCursor success name = ${FileUtils.getDisplayNameByPath(path)}" +
                            ", deleteCount: $deleteCount", true
                )
                return deleteCount > 0
            }
        } catch (e: Exception) {
            DebugUtil.log(TAG, "deleteCurrentCursor, The e is $e")
        }
        return flag
    }

    @JvmStatic
    @Throws(Exception::class)
    fun deleteRecord(context: Activity, path: String?, audioId: Long, line: Int?): Boolean {
        var deleteSuc = false
        if (TextUtils.isEmpty(path) && (audioId == -1L)) {
            deleteSuc = true
        } else {
            deleteSuc = if (BaseUtil.isAndroidQOrLater()) {
                deleteRecordFromCurrentCursor(context, audioId, line).also {
                    DebugUtil.i(TAG, "delete file from media id : $audioId, deleteSuccess: $it, true")
                }
            } else {
                deleteCurrentCursor(context, path)
            }
            if (deleteSuc) {
                deleteRecordDBBatch(context, path, audioId)
            }
        }
        return deleteSuc
    }

    /**
     * recorder db
     */
    @JvmStatic
    @Throws(Exception::class)
    fun deleteRecordDB(record: Record) {
        if (BaseUtil.isAndroidQOrLater()) {
            CloudSyncRecorderDbUtil.deleteRecordDBRecordByPath(record.data, false)
        } else {
            CloudSyncRecorderDbUtil.deleteRecordByPath(record.data, false)
        }
    }

    @JvmStatic
    @Throws(Exception::class)
    fun deleteRecordDBBatch(records: List<Record>) {
        for (it in records) {
            deleteRecordDB(it)
            ConvertDeleteUtil.deleteConvertData(BaseApplication.getAppContext(), it.id)
            NoteDbUtils.deleteNoteByMediaId(it.id.toString())
        }
    }

    @JvmStatic
    fun deleteRecordDBBatch(context: Activity, path: String?, audioId: Long): Boolean {
        val result = if (BaseUtil.isAndroidQOrLater()) {
            CloudSyncRecorderDbUtil.deleteRecordDBRecordByPath(path, false)
        } else {
            CloudSyncRecorderDbUtil.deleteRecordByPath(path, false)
        }
        ConvertDeleteUtil.deleteConvertData(context, audioId)
        NoteDbUtils.deleteNoteByMediaId(audioId.toString())
        return result
    }

    @JvmStatic
    private fun deleteRecordFromCurrentCursor(activity: Activity, id: Long, requestCode: Int?): Boolean {
        val uri: Uri = MediaDBUtils.genUri(id)
        var ret = false
        try {
            val result = MediaDBUtils.delete(uri)
            if (result > 0) {
                ret = true
            }
        } catch (ex: RecoverableSecurityException) {
            DebugUtil.e(TAG, "catch delete RecoverableSecurityException", ex)
            try {
                val recoverableSecurityException = ex
                activity.startIntentSenderForResult(recoverableSecurityException.userAction.actionIntent.intentSender,
                    requestCode ?: 999, null, 0, 0, 0)
            } catch (se: IntentSender.SendIntentException) {
                DebugUtil.e(TAG, "start intent sender error", se)
            }
        }
        return ret
    }

    @JvmStatic
    fun renameAgain(record: Record?, newName: String?): Boolean {
        if (record == null) {
            return false
        }
        val uri = MediaDBUtils.genUri(record.id)
        val originDisplayName = record.displayName
        val suffix = if (!originDisplayName.isNullOrEmpty() && originDisplayName.contains(".")) {
            originDisplayName.substring(originDisplayName.indexOf("."))
        } else {
            ""
        }
        return renameAgain(uri, newName, suffix)
    }

    @JvmStatic
    fun renameAgain(uri: Uri?, displayName: String?, suffix: String?): Boolean {
        var ret = -1
        // Looked up before the rename so the old display name and relative path can still match
        // the DB row afterwards; its mimeType goes to the media rename and is null when no record
        // exists.
        val record = RecorderDBUtil.getInstance(
            BaseApplication.getAppContext()).getRecordFromDBbyMediaUri(uri)
        val mimeType = record?.mimeType
        // A null uri or an empty name or suffix skips the rename, leaving ret at -1 and the result
        // false.
        if (uri != null && !TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(suffix)) {
            try {
                ret = MediaDBUtils.rename(uri, displayName, suffix, mimeType)
            } catch (e: Throwable) {
                DebugUtil.e(TAG, "rename", e)
                ret = -1
            }
        }
        // The recorder DB name is updated only when the media rename succeeded. The
        // return value reflects only the media rename.
        record?.takeIf { ret > 0 }?.let {
            val originName = it.displayName
            val relativePath = it.relativePath
            val updateSuc = CloudSyncRecorderDbUtil.updateDisplayName(originName, "$displayName$suffix", relativePath, true)
            DebugUtil.i(TAG, "update db name, originalName: ${originName}, relativePath: $relativePath," +
                    " new Name: $displayName$suffix, updateSuc: $updateSuc")
        }
        return ret > 0
    }

    @JvmStatic
    fun sendRecordFile(activity: Activity?, audioId: Long, anchorView: View?) {
        if (audioId == 0L) {
            DebugUtil.e(TAG, "onOppoOptionsMenuItemSelected send error, id:$audioId")
            return
        }
        val uri =
            ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId)
        val imageFileIntent = Intent(Intent.ACTION_SEND)
        DebugUtil.i(TAG, "onOppoOptionsMenuItemSelected send uri:$uri")
        imageFileIntent.putExtra(Intent.EXTRA_STREAM, uri)
        imageFileIntent.type = "audio/*"
        FollowHandDialogUtils.addShareDialogAnchor(anchorView, imageFileIntent)
        startChooserActivityWithWeChat(activity, imageFileIntent)
    }

    @JvmStatic
    fun sendRecordFiles(activity: Activity?, checked: ArrayList<String>, anchorView: View?) {
        try {
            var imageFileIntent: Intent?
            var type: String?
            type = null
            val uris = ArrayList<Uri>()
            var uri: Uri
            if (checked.size > SEND_ITEM_LIMIT) {
                ToastManager.showShortToast(BaseApplication.getAppContext(), R.string.send_record_item_exceed_limit)
                return
            }
            for (j in checked.indices) {
                // A non-numeric entry throws here, and the outer catch logs it so no chooser
                // starts. Ids equal to 0 are skipped.
                val id = checked[j].toLong()
                if (id == 0L) {
                    //nothing to do
                } else {
                    uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
                    uris.add(uri)
                    DebugUtil.i(TAG, "onOppoOptionsMenuItemSelected send uri:$uri")
                    type = "audio/*"
                }
            }
            // The action becomes ACTION_SEND_MULTIPLE so EXTRA_STREAM is read as a list; if every
            // id was 0 the list is empty and type stays null.
            imageFileIntent = Intent(Intent.ACTION_SEND)
            imageFileIntent.action = Intent.ACTION_SEND_MULTIPLE
            imageFileIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            imageFileIntent.type = type
            FollowHandDialogUtils.addShareDialogAnchor(anchorView, imageFileIntent)
            startChooserActivity(activity, imageFileIntent)
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "sendRecordFiles exception", e)
        }
    }

    private fun startChooserActivity(activity: Activity?, imageFileIntent: Intent) {
        val chooserIntent = Intent.createChooser(imageFileIntent, BaseApplication.getAppContext().getString(R.string.send))
        activity?.startActivityForResult(chooserIntent, REQUEST_CODE_SHARE)
    }

    private fun startChooserActivityWithWeChat(activity: Activity?, imageFileIntent: Intent) {
        // When a target is found, a copy of the share intent aimed at it goes into
        // EXTRA_INITIAL_INTENTS, which the chooser lists ahead of other apps.
        val component = getWeChatComp(activity)
        val chooserIntent = Intent.createChooser(imageFileIntent, BaseApplication.getAppContext().getString(R.string.send))
        if (component != null) {
            val item: Intent = Intent(imageFileIntent)
            item.setComponent(component)
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(item))
        }
        chooserIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity?.startActivityForResult(chooserIntent, REQUEST_CODE_SHARE)
    }

    /**
     * Matches an activity in TENCENT_PACKAGE handling ACTION_SEND for any type by class name
     * TENCENT_SEND_FRIEND_CLASS or by trimmed label equal to share_to_wechat_friend. The first
     * match wins, and null means no match or no activity.
     */
    private fun getWeChatComp(activity: Activity?): ComponentName? {
        var component: ComponentName? = null
        val intent = Intent(Intent.ACTION_SEND)
        intent.setPackage(TENCENT_PACKAGE)
        intent.type = "*/*"
        val wechatFriendShare = activity?.resources?.getString(R.string.share_to_wechat_friend)
        val pm: PackageManager? = activity?.packageManager
        val lists: List<ResolveInfo> = pm?.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER) ?: ArrayList()
        for (list in lists) {
            // pm is non-null here, because a null pm yields the empty list and the loop never
            // runs.
            val title = list.loadLabel(pm!!)?.toString() ?: ""
            val packageName = list.activityInfo?.name ?: ""
            if (packageName == TENCENT_SEND_FRIEND_CLASS || title.trim() == wechatFriendShare) {
                component = ComponentName(TENCENT_PACKAGE, list.activityInfo.name)
                break
            }
        }
        return component
    }

    /**
     * Nothing is deleted in this call. The system asks the user to confirm, and the activity gets
     * the outcome with request code line, or 998 when null. A null or empty list only logs.
     */
    fun delete(mActivity: Activity, deleteUris: List<Uri>?, line: Int? = null) {
        var uris = deleteUris
        if (uris == null || uris.isEmpty()) {
            DebugUtil.e(TAG, "delete failed ,uris is null or isEmpty")
            return
        }
        val pendingIntent: PendingIntent
        val intentSender: IntentSender

        pendingIntent = MediaStore.createDeleteRequest(BaseApplication.getAppContext().contentResolver, uris)
        intentSender = pendingIntent.intentSender

        try {
            val request = line ?: 998
            ActivityCompat.startIntentSenderForResult(mActivity, intentSender, request, null, 0, 0, 0, null)
        } catch (e: IntentSender.SendIntentException) {
            DebugUtil.e(TAG, "delete SendIntentException", e)
        }
    }

    @JvmStatic
    fun delete(path: String): Boolean {
        if (TextUtils.isEmpty(path)) {
            return true
        }
        return try {
            val deleteCount: Int = BaseApplication.getAppContext().contentResolver
                .delete(MediaDBUtils.BASE_URI, "${MediaStore.Audio.Media.DATA} COLLATE NOCASE =?", arrayOf(path))
            val file = File(path)
            val deleteFileSuc = if (file.exists()) {
                file.delete()
            } else {
                false
            }
            DebugUtil.d(
                TAG, "deleteCurrentCursor success name = ${FileUtils.getDisplayNameByPath(path)}" +
                        ", deleteCount: $deleteCount file.exist: ${file.exists()}, deleteFileSuc: $deleteFileSuc", true
            )
            deleteCount > 0
        } catch (e: Exception) {
            DebugUtil.log(TAG, "deleteCurrentCursor, The e is $e")
            false
        }
    }

    @JvmStatic
    @Throws(RecoverableSecurityException::class)
    fun delete(uri: Uri): Boolean {
        var count = 0
        try {
            count = BaseApplication.getAppContext().contentResolver
                .delete(uri, null, null)
        } catch (e: Throwable) {//must catch thrown exception to avoid app crash
            if (e is RecoverableSecurityException) {
                throw e
            }
            DebugUtil.e(TAG, "delete uri error", e)
            count = -1
        }
        DebugUtil.i(TAG, "delete uri:$uri, deleteResult:$count, true")
        return count > 0
    }

    @JvmStatic
    fun getUriForFile(file: File): Uri? = runCatching {
        FileProvider.getUriForFile(BaseApplication.getAppContext(),
            DatabaseConstant.PACKAGE_NAME + ".fileProvider", file)
    }.onFailure { DebugUtil.e(TAG, "getUriForFile", it) }.getOrNull()

}
