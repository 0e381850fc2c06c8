/*
 * Starts and stops the shared MultiFileObserver instance. startFileObserver first makes sure the
 * record folders exist on an IO coroutine, then wires the listener and starts watching on the main
 * thread. A token counter lets a later stop or start cancel a completion that is still pending.
 * The listener is read only when that completion runs, so addFileEventListener must be called
 * before then.
 */
package com.renlano.common.fileobserve

import com.renlano.base.BaseApplication
import com.renlano.common.utils.CoroutineUtils
import com.renlano.common.utils.RecordModeUtil

class ObserverController {
    private var mFileEventListener: OnFileEventListener? = null
    private var mMultiFileObserver: MultiFileObserver? = null
    private var mStartToken = 0

    private fun stopFileObserver() {
        if (mMultiFileObserver != null) {
            mMultiFileObserver!!.removeFileEventListener(mFileEventListener)
            mMultiFileObserver!!.release()
            mMultiFileObserver = null
            // The listener is cleared only when an observer was running, so a later start needs
            // addFileEventListener again.
            mFileEventListener = null
        }
    }

    fun addFileEventListener(listener: OnFileEventListener?) {
        mFileEventListener = listener
    }

    fun checkHasFolderRemoved(): Boolean {
        return mMultiFileObserver?.checkHasFolderRemoved() ?: false
    }

    fun startDeleteFileObserver() {
        if (mMultiFileObserver != null) {
            mMultiFileObserver!!.startDeleteFoldWatching()
        }
    }

    fun startFileObserver() {
        // Example: start takes token 1, and stopObserver raises the counter to 2 before the IO
        // step ends; the completion then sees 1 != 2 and never attaches the observer.
        val token = ++mStartToken
        CoroutineUtils.ioToMain({
            val context = BaseApplication.getAppContext()
            RecordModeUtil.ensureFoldersExist(context)
        }, {
            if (token == mStartToken) {
                val multiFileObserver: MultiFileObserver = MultiFileObserver.getInstance()
                multiFileObserver.addFolders(BaseApplication.getAppContext())
                multiFileObserver.addFileEventListener(mFileEventListener)
                multiFileObserver.startWatching()
                mMultiFileObserver = multiFileObserver
            }
        })
    }

    fun stopObserver() {
        mStartToken++
        stopFileObserver()
    }

    companion object {
        private const val TAG = "ObserverController"
    }
}
