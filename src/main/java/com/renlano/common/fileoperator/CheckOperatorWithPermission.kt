/*
 * Runs deletes and renames behind a check for all-file access on Android R or later. Record ids
 * for a delete are collected on a single-thread executor. deleteUris then either calls the
 * caller's delete function directly, or stores the Uris in a CheckOperate and posts the permission
 * dialog to the main thread. A rename always goes through the permission check. CheckOperate and
 * CheckPermissionBeforeOperate are created lazily by initOperate and share the activity given at
 * construction. needContinueOperator and resetContinueOperator let the caller find and clear an
 * operation that is still waiting for permission. release tears all of this down.
 */
package com.renlano.common.fileoperator

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.Record
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.fileoperator.rename.NameFileDialogUtil
import com.renlano.common.permission.PermissionUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class CheckOperatorWithPermission(private val activity: Activity?) {

    private var mOperateBefore: CheckPermissionBeforeOperate? = null
    private var mOperate: CheckOperate? = null
    private var mExecutorService: ExecutorService? = null
    private var mMainHandler: Handler? = null
    private var mRunnable: Runnable? = null
    private var mDeleteTask: Future<*>? = null

    /**
     * Runs on the caller's thread with the check always enabled; a null or negative id is logged
     * and ignored.
     */
    fun deleteByMediaId(code: Int?=null, mediaId: Long?, deleteFunction: () -> Unit) {
        if (mediaId == null || mediaId < 0) {
            DebugUtil.w(TAG, "deleteByMediaId, mediaId invalid")
            return
        }
        val idLists = arrayListOf<Long>()
        idLists.add(mediaId)
        deleteUris(code, idLists, true, deleteFunction)
    }

    fun deleteRecords(code: Int? = null, deleteRecords: List<Record>?, needCheck: Boolean = true, deleteFunction: () -> Unit) {
        if (deleteRecords == null || deleteRecords.isEmpty()) {
            DebugUtil.w(TAG, "deleteRecords, deleteRecords invalid")
            return
        }
        val callback = Runnable {
            val idLists = arrayListOf<Long>()
            deleteRecords.forEach { idLists.add(it.id) }
            deleteUris(code, idLists, needCheck, deleteFunction)
        }
        // Only the latest batch is kept: a queued earlier task is cancelled, and one already
        // running is interrupted.
        mDeleteTask?.cancel(true)
        mRunnable = callback
        mDeleteTask = getMExecutorService()?.submit(mRunnable)
    }

    private fun deleteUris(code: Int?, ids: MutableList<Long>?, needCheck: Boolean = true, callbackFunc: () -> Unit) {
        if (ids.isNullOrEmpty()) {
            DebugUtil.w(TAG, "deleteIds, deleteRecords invalid")
            return
        }
        if (BaseUtil.isAndroidROrLater()) {
            // The dialog is skipped when checking is off, all-file access is granted, or
            // PermissionUtils reports that the ids already pass its Uri check.
            if (needCheck && !PermissionUtils.hasAllFilePermission()
                && !PermissionUtils.checkUriPermissions(ids)) {
                initOperate()
                // Marked before the dialog appears, so getOperating reports a pending delete while
                // the user decides.
                mOperate?.mOperating = true
                mOperate?.setOperateStatus(CheckOperate.OPERATE_DELETE)?.setDeleteUris(getUriListFromIds(ids), code)
                // Posted to the main looper because this path can run on the executor thread, and
                // the dialog must be shown on the UI thread.
                getMMainHandler()?.post {
                    mOperateBefore?.checkOpsPermission()
                }
            } else {
                callbackFunc()
            }
        } else {
            callbackFunc()
        }
    }

    private fun getUriListFromIds(ids :MutableList<Long>) : MutableList<Uri> {
        val uriList = mutableListOf<Uri>()
        ids.forEach { uriList.add(MediaDBUtils.genUri(it)) }
        return uriList
    }

    private fun getMExecutorService(): ExecutorService? {
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor()
        }
        return mExecutorService
    }

    private fun getMMainHandler(): Handler? {
        if (mMainHandler == null) {
            mMainHandler = Handler(Looper.getMainLooper())
        }
        return mMainHandler
    }

    private fun initOperate() {
        if (mOperate == null) {
            // mOperate is created before mOperateBefore, so setCallback always receives a non-null
            // callback on the first call.
            mOperate = CheckOperate().setActivity(activity)
        }
        if (mOperateBefore == null) {
            mOperateBefore = CheckPermissionBeforeOperate(activity)
            mOperateBefore?.setCallback(mOperate)
        }
    }

    fun needContinueOperator(): Int {
        // Returns OPERATE_DELETE (0) or OPERATE_RENAME (1) only while a request is marked in
        // progress, otherwise -1, for example after resetContinueOperator.
        val operating = mOperate?.mOperating == true
        return if (operating) mOperate?.getOperateStatus() ?: -1 else -1
    }

    fun resetContinueOperator() {
        mOperate?.mOperating = false
    }

    fun release() {
        DebugUtil.e(TAG, "release.. ")
        mOperateBefore?.release()
        mOperateBefore = null
        mOperate = null
        getMExecutorService()?.shutdown()
        mExecutorService = null
        mMainHandler = null
    }

    fun renameUri(uri: Uri, newName: String, suffix: String, mimeType: String?, nameFileDialogUtil: NameFileDialogUtil) {
        initOperate()
        mOperate?.setOperateStatus(CheckOperate.OPERATE_RENAME)?.setRenameUri(uri, newName, suffix, mimeType, nameFileDialogUtil)
        // Called on the caller's thread without the Android version or Uri permission checks that
        // deletes use.
        mOperateBefore?.checkOpsPermission()
    }

    fun getRenameContent(): String {
        // Returns an empty string when no operation has been created yet or after release.
        return mOperate?.getRenameContent() ?: ""
    }

    fun getOperating(): Boolean {
        return mOperate?.mOperating ?: false
    }

    fun dismissAllFileDialog() {
        mOperateBefore?.dismissAllFileDialog()
    }

    companion object {
        private const val TAG ="CheckOperatorWithPermission"
    }
}
