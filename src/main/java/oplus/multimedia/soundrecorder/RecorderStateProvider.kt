/*
 * A content provider that serves only call() requests, and only from the two package names in its
 * companion object. A METHOD_RECORD_STATE call returns a Bundle whose record_state int is the raw
 * value of RecorderViewModelBridge.getCurrentStatus(), not remapped as in getCurrentRecordStatus.
 * Other method names fall through to the base implementation. The query, insert, update and delete
 * methods return null or 0 and change nothing.
 */
package oplus.multimedia.soundrecorder

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.renlano.base.utils.DebugUtil
import recorder.bridge.RecorderViewModelBridge

class RecorderStateProvider : ContentProvider() {
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    /**
     * getCallingPackage names the app making the current call. A null result matches neither
     * constant, so the check fails.
     */
    private fun checkPackageAuth(): Boolean {
        //校验包名
        val callingPackage: String? = getCallingPackage()
        return TextUtils.equals(callingPackage, SPEECH_ASSIST_PKG_NAME) || TextUtils.equals(
            callingPackage,
            NEW_SPEECH_ASSIST_PKG_NAME
        )

    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        DebugUtil.i(
            TAG,
            "---callmethod $method, caller = ${callingPackage}"
        )

        if (!checkPackageAuth()) {
            DebugUtil.e(TAG, "package name not match")
            // Throwing rejects the call before any recorder status is read.
            throw RuntimeException("package name not match")
        }
        if (METHOD_RECORD_STATE == method) {
            val result = Bundle()
            val state = RecorderViewModelBridge.getCurrentStatus()
            DebugUtil.i(TAG, "---call-record-state-- $state")
            result.putInt("record_state", state)
            return result
        }

        // Method names other than METHOD_RECORD_STATE are passed to the base ContentProvider.call.
        return super.call(method, arg, extras)
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    companion object {
        const val TAG = "RecorderStateProvider"
        const val SPEECH_ASSIST_PKG_NAME = "com.heytap.speechassist"
        const val NEW_SPEECH_ASSIST_PKG_NAME = "com.oplus.ai.assistant"
        const val METHOD_RECORD_STATE = "method_record_state"
    }
}
