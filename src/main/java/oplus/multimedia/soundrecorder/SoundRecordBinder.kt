/*
 * Exposes recording control to remote callers over a binder interface. After a permission check,
 * callers can resume, pause or stop recording, query status, and register callbacks for results.
 * Each control call first makes sure RecorderService is connected: it queues a bind on an executor
 * and blocks on a lock condition until a connection callback signals. Once connected, the
 * connection installs a result callback on the service's process controller and may start
 * recording. Results coming back are broadcast to every registered remote callback, and any result
 * whose action is not 3 unbinds the service.
 */
package oplus.multimedia.soundrecorder

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import android.os.RemoteCallbackList
import android.os.RemoteException
import binder.RecorderBinder
import recorder.bridge.RecorderViewModelBridge
import callback.RecordResultCallback
import com.renlano.base.utils.DebugUtil
import com.renlano.common.executor.ExecutorManager
import com.renlano.recorderservice.RecordResult
import com.renlano.recorderservice.RecordStatus
import com.renlano.recorderservice.RecorderService
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class SoundRecordBinder(var recordStateService: RecordStateService) :
    ISoundRecordInterface.Stub() {
    companion object {
        const val TAG = "SoundRecordBinder"
        /**
         * 500 shl 10 shl 10 equals 500 * 1024 * 1024 = 524,288,000, widened to Long.
         */
        const val RECORD_SIZE_LIMIT = (500 shl 10 shl 10).toLong()
    }

    /**
     * Becomes true only after bindService returns without throwing, and false only after
     * unbindService does. The bind and unbind helpers check it so that repeated requests are
     * skipped.
     */
    @Volatile
    private var mIsBind = false
    /**
     * Holds the previous result, so that an action-3 result can be paired with the action-4 result
     * that follows it.
     */
    private var mLastResult: RecordResult? = null
    /**
     * mWaitLock and mCondition guard mRecorderService. checkAndWaitBindRecordService waits on the
     * condition, and both connection callbacks signalAll after they change the reference.
     */
    private val mWaitLock = ReentrantLock()
    private val mCondition = mWaitLock.newCondition()
    @Volatile
    var mRecorderService: RecorderService? = null
    /**
     * Remote client callbacks; actionResult iterates this list on every broadcast.
     */
    var mRemoteCallbackList = RemoteCallbackList<IRecordActionCallback>()

    var mRecordResultCallback: RecordResultCallback = object : RecordResultCallback {
        override fun onRecordResultArrived(result: RecordResult) {
            DebugUtil.i(TAG, "onRecordResultArrived : $result")
            // An action-3 result is held rather than broadcast. If a 4 follows a 3, the held 3
            // result is sent instead of the 4. If a 4 follows anything else, the 4 is sent. Any
            // other action is sent as it is.
            if (mLastResult != null && mLastResult!!.currentAction == 3 &&
                result.currentAction == 4
            ) {
                actionResult(mLastResult!!)
            } else if (result.currentAction != 3) {
                actionResult(result)
            }
            // Every non-3 result unbinds the service, and the unbind is queued on the executor.
            if (result.currentAction != 3) {
                unbindRecorderServiceAsync(recordStateService)
            }
            // This is updated after dispatch, so the check above always compares against the
            // previous result.
            mLastResult = result
        }
    }
    var mRecorderServiceConnection = RecorderServiceConnection()

    inner class RecorderServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            DebugUtil.i(TAG, "onRecorderServiceConnected")
            // The reference is assigned and the callback registered under the lock, so a waiter
            // woken by signalAll sees a fully registered service.
            mWaitLock.withLock {
                mRecorderService = (binder as RecorderBinder).recorderService
                if (mRecorderService == null) {
                    DebugUtil.i(TAG, "onServiceConnected, RecorderService is null")
                    // Waiters are signalled even when the service is null. They then find
                    // mRecorderService null, and their safe calls do nothing.
                    mCondition.signalAll()
                    return
                }
                mRecorderService?.let {
                    val recordResultCallback = mRecordResultCallback
                    DebugUtil.i(
                        "RecorderService",
                        "registerRecordResultCallback $recordResultCallback, " +
                                "mRecordProcessController: ${it.recordProcessController}"
                    )
                    it.recordProcessController?.recordResultCallback = recordResultCallback
                }
                mCondition.signalAll()
            }

            val recordStatus = RecorderViewModelBridge.getCurrentStatus()
            // When the service is null this defaults to true; the value is used only in the log.
            val needStartAfterBind = mRecorderService?.needStartRecordAfterBind ?: true
            DebugUtil.i(
                TAG,
                "onRecorderServiceConnected currentRecordStatus: $recordStatus, " +
                        "needStartAfterBind: $needStartAfterBind"
            )

            // Recording is skipped when the service's flag is false. It starts only when the
            // bridge status is 0 or -1; any other status is just logged.
            if (mRecorderService?.needStartRecordAfterBind == false) {
                // the caller asked not to start recording after binding
            } else if (RecorderViewModelBridge.getCurrentStatus() == 0 ||
                RecorderViewModelBridge.getCurrentStatus() == -1
            ) {
                mRecorderService?.startRecord()
            } else {
                DebugUtil.e(
                    TAG, "onRecorderServiceConnected " +
                            "currentRecordStatus : ${RecorderViewModelBridge.getCurrentStatus()}"
                )
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            DebugUtil.i(TAG, "onRecorderServiceDisconnected")
            mRecorderService?.let {
                DebugUtil.i(
                    "RecorderService",
                    "unRegisterRecordResultCallback " +
                            "mRecordProcessController: ${it.recordProcessController}"
                )
                // The result callback is cleared before the reference is nulled, so the controller
                // stops calling into this binder.
                it.recordProcessController?.recordResultCallback = null
            }
            // Waiting callers are released with a null service, so their later safe calls skip the
            // action.
            mWaitLock.withLock {
                mRecorderService = null
                mCondition.signalAll()
            }
        }
    }

    fun bindRecorderServiceAsync(
        context: Context,
        needStartRecordAfterBind: Boolean = false
    ) {
        // The bind is queued on the executor from ExecutorManager; if that returns null, no bind
        // happens.
        ExecutorManager.getSingleExecutor()?.execute {
            bindRecorderService(context, needStartRecordAfterBind)
        }
    }

    fun unbindRecorderServiceAsync(context: Context) {
        ExecutorManager.getSingleExecutor()?.execute {
            unbindRecorderService(context)
        }
    }

    private fun bindRecorderService(context: Context, needStartRecordAfterBind: Boolean = false) {
        try {
            DebugUtil.i(
                TAG,
                "bindRecorderService mIsBind $mIsBind, context $context, " +
                        "needStartRecordAfterBind $needStartRecordAfterBind, SoundRecordBinder $this"
            )
            // A repeated bind request returns here. The flag does not depend on whether a
            // connection has actually arrived yet.
            if (mIsBind) {
                DebugUtil.e(TAG, "bindRecorderService already bind, no need bind again")
                return
            }
            // needStartRecordAfterBind travels to the service as an intent extra. The connection
            // callback later reads the service's needStartRecordAfterBind to decide whether to
            // start recording.
            val intent = Intent("oplus.intent.action.RECORDER_SERVICE").apply {
                setPackage(context.packageName)
                putExtra(
                    "need_start_record_after_bind",
                    needStartRecordAfterBind
                )
            }
            DebugUtil.i(TAG, " bindRecorderService ")
            // The application context is used, so the binding does not depend on the lifetime of
            // the context that was passed in.
            context.applicationContext.bindService(
                intent,
                mRecorderServiceConnection,
                Context.BIND_AUTO_CREATE
            )
            // This is set whatever boolean bindService returns.
            mIsBind = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unbindRecorderService(context: Context) {
        try {
            // Skipping when unbound avoids calling unbindService on a connection that is not
            // registered.
            if (!mIsBind) {
                DebugUtil.e(TAG, "unbindRecorderService already unbind, no need unbind again")
                return
            }
            DebugUtil.d(TAG, " unbindRecorderService ")

            context.applicationContext.unbindService(mRecorderServiceConnection)
            mIsBind = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun resumeRecord() {
        // Every AIDL entry point starts with this check; enforceCallingPermission throws
        // SecurityException if the caller lacks the permission.
        recordStateService.enforceCallingPermission("oplus.permission.OPLUS_COMPONENT_SAFE", null)
        DebugUtil.i(TAG, "AIDL resume record, recordService $mRecorderService")
        // This blocks the binder thread until a connection callback signals; the action below runs
        // only if the service is then non-null.
        checkAndWaitBindRecordService()
        mRecorderService?.resumeRecordingMessage()
    }

    override fun pauseRecord() {
        recordStateService.enforceCallingPermission("oplus.permission.OPLUS_COMPONENT_SAFE", null)
        DebugUtil.i(TAG, "AIDL pause record, recordService $mRecorderService")
        checkAndWaitBindRecordService()
        mRecorderService?.pauseRecordingMessage()
    }

    override fun stopRecord() {
        recordStateService.enforceCallingPermission("oplus.permission.OPLUS_COMPONENT_SAFE", null)
        DebugUtil.i(TAG, "AIDL stop record, recordService $mRecorderService")
        checkAndWaitBindRecordService()
        // The service stops recording first, then saves the record info with the fixed arguments
        // shown.
        mRecorderService?.stopRecordAndGetUri()
        mRecorderService?.saveRecordInfo("", "", true, 1)
    }

    override fun queryStatus(): RecordStatus {
        recordStateService.enforceCallingPermission("oplus.permission.OPLUS_COMPONENT_SAFE", null)
        val recordStatus = RecordStatus()
        // The status is filled in three passes by BreenoStartRecordUtil, without waiting for the
        // service to bind.
        BreenoStartRecordUtil.getOtherStatus(recordStatus)
        BreenoStartRecordUtil.getCurrentRecordStatus(recordStatus)
        BreenoStartRecordUtil.getErrorStatus(recordStatus)
        DebugUtil.d(TAG, "queryStatus")

        return recordStatus

    }

    override fun registerCallback(callback: IRecordActionCallback?): Boolean {
        recordStateService.enforceCallingPermission("oplus.permission.OPLUS_COMPONENT_SAFE", null)
        // The boolean from RemoteCallbackList.register is returned unchanged to the caller.
        val result: Boolean = mRemoteCallbackList.register(callback)
        DebugUtil.i(TAG, "registerCallback $callback, registered $result")
        return result
    }

    override fun unRegisterCallback(callback: IRecordActionCallback?): Boolean {
        recordStateService.enforceCallingPermission("oplus.permission.OPLUS_COMPONENT_SAFE", null)
        val result = mRemoteCallbackList.unregister(callback)
        DebugUtil.i(TAG, "unRegisterCallback $callback, unregistered $result")
        return result
    }

    /**
     * await releases mWaitLock while waiting, which lets onServiceConnected take the lock, set the
     * service and signal.
     */
    private fun checkAndWaitBindRecordService() {
        DebugUtil.i(TAG, "checkAndWaitBindRecordService")
        mWaitLock.withLock {
            if (mRecorderService == null) {
                bindRecorderServiceAsync(recordStateService)
                mCondition.await()
            } else {
                DebugUtil.i(TAG, "checkAndWaitBindRecordService mRecordService not null, no need to wait")
            }
        }
    }

    fun postResult(result: RecordResult) {
        DebugUtil.i(TAG, "postResult $result")
        // On the main looper, dispatch is moved to the executor so that the remote calls do not
        // run on the main thread; on any other thread it runs inline.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ExecutorManager.getSingleExecutor()?.execute {
                actionResult(result)
            }
        } else {
            actionResult(result)
        }
    }

    private fun actionResult(result: RecordResult) {
        // beginBroadcast returns the number of callbacks to iterate. Every call must be matched by
        // the finishBroadcast below before the next beginBroadcast.
        val beginBroadcast = mRemoteCallbackList.beginBroadcast()
        DebugUtil.i(TAG, "actionResult begin $beginBroadcast")
        for (index in 0 until beginBroadcast) {
            try {
                val actionCallback = mRemoteCallbackList.getRegisteredCallbackItem(index)
                actionCallback?.onRecordResult(result)
                DebugUtil.i(TAG, "actionResult onRecordResult $result")
            } catch (e: RemoteException) {
                DebugUtil.e(TAG, "actionResult error", e)
            }
        }
        mRemoteCallbackList.finishBroadcast()
    }
}
