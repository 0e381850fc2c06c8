/*
 * Holds one pending delete or rename request and acts as the callback of
 * CheckPermissionBeforeOperate. Callers fill the request through the setters and choose the branch
 * with setOperateStatus. onNext only marks the request as in progress, so the caller can resume it
 * later, for example after returning from the settings screen. onCancel runs the stored request
 * immediately, through FileDealUtil.delete or NameFileDialogUtil.rename. Both callbacks return
 * without doing anything when the weakly held activity is gone. Only the fields for the chosen
 * operation need to be set.
 */
package com.renlano.common.fileoperator

import android.app.Activity
import android.net.Uri
import com.renlano.base.utils.DebugUtil
import com.renlano.common.fileoperator.rename.NameFileDialogUtil
import com.renlano.common.utils.FileDealUtil
import java.lang.ref.WeakReference

class CheckOperate : CheckPermissionBeforeOperate.Callback {
    private var mDeleteUris: List<Uri>? = null
    private var mDeleteRequestCode: Int? = null

    private var mRenameUri: Uri? = null
    private var mNewName: String? = null
    private var mSuffix: String? = null
    private var mMimeType: String? = null
    private var mNameFileDialogUtil: NameFileDialogUtil? = null
    /**
     * -1 means no operation has been chosen; onCancel then does nothing.
     */
    private var mOperateStatus: Int = -1

    private var mActivityRef: WeakReference<Activity>? = null
    /**
     * Volatile because it can be written from the delete executor thread and read on the main
     * thread.
     */
    @Volatile
    var mOperating: Boolean = false

    override fun onNext() {
        val activity: Activity? = mActivityRef?.get()
        if (activity == null) {
            DebugUtil.d(TAG, "CheckOperate activity is null")
            return
        }
        mOperating = true
    }

    override fun onCancel() {
        val activity: Activity? = mActivityRef?.get()
        if (activity == null) {
            DebugUtil.d(TAG, "CheckOperate activity is null")
            return
        }
        try {
            DebugUtil.d(TAG, "CheckOperate $mOperateStatus")
            // Any status other than the two constants falls through without running an operation.
            when (mOperateStatus) {
                OPERATE_DELETE -> {
                    FileDealUtil.delete(activity, mDeleteUris, mDeleteRequestCode)
                }
                OPERATE_RENAME -> {
                    mNameFileDialogUtil?.rename(activity, mRenameUri, mNewName, mSuffix, mMimeType, false)
                }
            }
        } catch (throwable: Throwable) {
            DebugUtil.e(TAG, "callback exception", throwable)
        }
    }

    fun setActivity(activity: Activity?): CheckOperate {
        mActivityRef = WeakReference<Activity>(activity)
        return this
    }

    fun setDeleteUris(deleteUris: List<Uri>, deleteRequestCode: Int? = null): CheckOperate {
        mDeleteUris = deleteUris
        mDeleteRequestCode = deleteRequestCode
        return this
    }

    /**
     * Unlike the other setters this one returns Unit, so it must come last in a call chain.
     */
    fun setRenameUri(uri: Uri, newName: String, suffix: String, mimeType: String?, nameFileDialogUtil: NameFileDialogUtil) {
        mRenameUri = uri
        mNewName = newName
        mSuffix = suffix
        mNameFileDialogUtil = nameFileDialogUtil
        mMimeType = mimeType
    }

    fun setOperateStatus(operateStatus: Int): CheckOperate {
        mOperateStatus = operateStatus
        return this
    }

    fun getOperateStatus(): Int {
        return mOperateStatus
    }

    fun getRenameContent(): String? {
        return mNewName
    }

    companion object {
        private const val TAG = "CheckOperate"
        const val OPERATE_DELETE = 0
        const val OPERATE_RENAME = 1
    }
}
