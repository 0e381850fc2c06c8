/*
 * Decides whether an external start-recording request can proceed, reports the outcome to
 * RecordStateService through in-process local broadcasts, and fills RecordStatus objects for
 * status queries. doCheckExceptionWhenStartRecordFromBreeno runs the storage, permission and
 * already-recording checks in that order and broadcasts the first failure as a RecordResult on
 * START_RECORD_FAILED_ACTION. sendStartForegroundServiceBroadCast asks RecordStateService to bind
 * the recorder service. It passes a flag obtained by dispatching a stitch request through
 * interceptors and then reflection. The status methods each mutate and return the RecordStatus
 * they are given, and getErrorStatus reads otherState, so getOtherStatus has to fill that field
 * before getErrorStatus is called.
 */
package oplus.multimedia.soundrecorder

import app.action.BrowseFile2
import app.action.EditRecordAction
import android.content.Intent
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.task.ActivityTaskUtils
import com.renlano.recorderservice.RecordResult
import com.renlano.recorderservice.RecordStatus
import app.interceptor.Interceptor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import logging.ErrorLog
import recorder.bridge.RecorderViewModelBridge
import component.ClassResolver
import component.InstanceProvider
import result.ResultHolder
import app.stitch.StitchRequest
import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Holds no state of its own; each method reads current state from the bridge and utility classes
 * at the moment it is called.
 */
object BreenoStartRecordUtil {
    const val TAG = "BreenoStartRecordUtil"

    /**
     * Returns true only when all three checks pass. At the first failing check it broadcasts that
     * check's RecordResult and returns false without running the later checks, so a storage
     * failure hides any permission problem. Example: with enough storage and read-audio permission
     * missing, the broadcast carries code 6, and neither the record-audio check nor the
     * already-recording check runs.
     */
    fun doCheckExceptionWhenStartRecordFromBreeno(): Boolean {
        DebugUtil.i(TAG, "doCheckExceptionWhenStartRecordFromBreeno");
        var recordResult = checkStorageException();
        if (recordResult != null) {
            sendStartFailedBroadCast(recordResult);
            return false;
        }

        recordResult = checkPermissionException();
        if (recordResult != null) {
            sendStartFailedBroadCast(recordResult);
            return false;
        }

        recordResult = checkAlreadyRecordingException();
        if (recordResult != null) {
            sendStartFailedBroadCast(recordResult);
            return false;
        }

        return true;
    }

    /**
     * Yields code 7 when RecorderViewModelBridge reports an active recording, and null otherwise.
     */
    private fun checkAlreadyRecordingException(): RecordResult? {
        if (RecorderViewModelBridge.isAlreadyRecording()) {
            return RecordResult(
                0,
                1,
                7);
        }
        return null
    }

    /**
     * Checks read-audio permission before record-audio permission and returns at the first one
     * that is missing, giving code 6 or 5. An exception from either query counts as not granted
     * and does not propagate.
     */
    private fun checkPermissionException(): RecordResult? {
        var isStoragePermissionGranted: Boolean = true;
        var isAudioPermissionGranted: Boolean = true;
        try {
            isStoragePermissionGranted = PermissionUtils.hasReadAudioPermission();
        } catch (e: Exception) {
            isStoragePermissionGranted = false;
            DebugUtil.e(TAG, "checkCanStartService checkStorageSpaceForRecordFile error", e);
        }

        DebugUtil.i(TAG, "checkPermissionException isStoragePermissionGranted: $isStoragePermissionGranted");
        if (!isStoragePermissionGranted) {
            return RecordResult(0, 1,
                    6);
        }
        try {
            isAudioPermissionGranted = PermissionUtils.hasRecordAudioPermission();
        } catch (e: Exception) {
            isAudioPermissionGranted = false;
            DebugUtil.e(TAG, "checkCanStartService checkStorageSpaceForRecordFile error", e);
        }
        DebugUtil.i(TAG, "checkPermissionException isAudioPermissionGranted: $isAudioPermissionGranted");
        if (!isAudioPermissionGranted) {
            return RecordResult(0, 1,
                    5);
        }
        return null;
    }

    /**
     * An exception from the disk check is treated as not enough space, giving code 4. A null
     * return means the check passed.
     */
    private fun checkStorageException(): RecordResult? {
        var isStorageEnough: Boolean = true;
        try {
            isStorageEnough = RecorderViewModelBridge.checkDistBeforeStartRecord();
        } catch (e: Exception) {
            isStorageEnough = false;
            DebugUtil.e(TAG, "checkCanStartService checkStorageSpaceForRecordFile error", e);
        }
        DebugUtil.i(TAG, "checkStorageException isStorageEnough $isStorageEnough");
        if (!isStorageEnough) {
            return RecordResult(0, 1,
                    4);
        }
        return null;
    }

    //************************ broadcast ********************************

    fun sendStartFailedBroadCast(recordResult: RecordResult) {
        DebugUtil.i(TAG, "sendStartFailedBroadCast recordResult ${recordResult}");
        // Sent through LocalBroadcastManager, so only receivers registered in this process see it.
        // RecordStateService's receiver picks it up and forwards the parcelable RecordResult to
        // its binder.
        val intent: Intent = Intent(RecordStateService.START_RECORD_FAILED_ACTION)
        intent.putExtra(RecordStateService.START_RECORD_FAILED_EXTRA, recordResult);
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
    }

    fun sendBrowseFrontToRecordBroadCast() {
        DebugUtil.i(TAG, "sendBrowseFrontToRecordBroadCast");
        // RecordStateService's receiver does not filter this action, so that service ignores this
        // broadcast.
        val intent: Intent =
            Intent("com.oplus.soundrecorder.browse.to.record");
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
    }

    fun sendStartOtherPageFailedBroadCast(){
        // Uses failure code 8 with the same action and extra as sendStartFailedBroadCast, so the
        // receiver handles it in the same way.
        val recordResult: RecordResult = RecordResult(0,1,8)
        DebugUtil.i(TAG, "sendStartOtherPageFailedBroadCast recordResult ${recordResult}");
        val intent: Intent = Intent(RecordStateService.START_RECORD_FAILED_ACTION)
        intent.putExtra(RecordStateService.START_RECORD_FAILED_EXTRA, recordResult);
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
    }

    fun sendStartForegroundServiceBroadCast() {
        DebugUtil.i(TAG, "sendStartForegroundServiceBroadCast ");
        val intent: Intent =
            Intent(RecordStateService.START_AND_BIND_RECORDER_SERVICE_ACTION)
        // Stays false when the bridge is disabled or when no Boolean ends up in the result holder.
        // That covers a missing method, a missing instance, a non-Boolean return or a failed call.
        var isFromBreeno = false
        if (RecorderViewModelBridge.isEnabled) {
            // Runs the stitch action: interceptors first, then the target method by reflection.
            val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "isFromBreno"))
            // The component name is resolved to a class once, before the interceptors run, and
            // that class is used for the reflective method lookup.
            val targetClass = ClassResolver.resolve(request.componentName)
            val resultHolder = ResultHolder()
            val interceptors = ArrayList<Interceptor>()
            InterceptorChain.addGlobalInterceptors(interceptors)
            val iterator = InterceptorChain.iterateAll(request.interceptors, interceptors, request.interceptors)
            var intercepted = false
            // The first interceptor that returns true ends the loop and skips the reflective call.
            // Whatever that interceptor put into resultHolder becomes the result.
            while (iterator.hasNext()) {
                if (iterator.next().intercept(request, resultHolder)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val method = ReflectHelper.findMethod(targetClass, request.actionName)
                if (method == null) {
                    Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                } else {
                    // Static methods are invoked with a null receiver. Instance methods need an
                    // instance from InstanceProvider; if none is available, the call is logged and
                    // skipped.
                    val isStatic = (method.modifiers and Modifier.STATIC) != 0
                    var target: Any? = null
                    if (!isStatic) {
                        target = InstanceProvider.getInstance(request.componentName, targetClass)
                    }
                    if (!isStatic && target == null) {
                        ErrorLog.logNullInstance()
                    } else {
                        try {
                            val params = request.params
                            // Request params, when present, are spread as positional arguments;
                            // otherwise the method is called with no arguments.
                            val invokeResult = if (params != null) {
                                method.invoke(target, *params)
                            } else {
                                method.invoke(target)
                            }
                            // Only a Boolean return is stored; any other return type leaves
                            // resultHolder unchanged. Every exception is logged and swallowed, so
                            // the broadcast below is still sent.
                            if (invokeResult is Boolean) {
                                resultHolder.value = invokeResult
                            }
                        } catch (e: IllegalAccessException) {
                            ErrorLog.logException("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            ErrorLog.logException("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            ErrorLog.logException("StitchManager", "execute", e)
                        }
                    }
                }
            }
            val result = resultHolder.value as Boolean?
            if (result != null) {
                isFromBreeno = result
            }
        }
        // RecordStateService reads this extra as a Boolean and passes it to
        // bindRecorderServiceAsync.
        intent.putExtra(
            RecordStateService.START_AND_BIND_EXTER,
            isFromBreeno
        );
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Maps the bridge status into currentRecordState: -1 becomes 0, while 1 and 2 pass through
     * unchanged. Any other value leaves the field as it was on the object passed in. Example:
     * status -1 sets 0, and status 3 changes nothing.
     */
    fun getCurrentRecordStatus(recordStatus: RecordStatus): RecordStatus {
        var recordstate : Int= RecorderViewModelBridge.getCurrentStatus();
        when (recordstate) {
            -1 -> {
                recordStatus.currentRecordState = 0;
            }

            1 -> {
                recordStatus.currentRecordState = 1;
            }

            2 -> {
                recordStatus.currentRecordState = 2;
            }
        }
        return recordStatus;
    }

    /**
     * Sets otherState by testing conditions in priority order and returning at the first match. It
     * sets 1 for the browse-with-playback case and 2 for the edit-record case. It sets 0 when the
     * main task id is -1, the task is empty, its first activity is the browse file activity, or it
     * is in a settings or secondary activity. Otherwise it sets 3.
     */
    fun getOtherStatus(recordStatus: RecordStatus): RecordStatus {
        val taskId: Int = ActivityTaskUtils.getMainTaskId();
        // The predicate is true only for an activity whose class name equals the browse file class
        // and whose reflective hasPlayBackRecord call returns true. When the module is disabled,
        // it is false.
        val isBrowse = ActivityTaskUtils.isFirstTaskPlaybackActivityOfAllTask { activity ->
            val isSameClass = BrowseFile2.getBrowseFileClass()?.name == activity.javaClass.name
            if (isSameClass) {
                var hasPlayBackRecord = false
                if (BrowseFile2.isModuleEnabled()) {
                    // Runs the stitch action: interceptors first, then the target method by reflection.
                    val builder = StitchRequest.Builder(
                        "BrowseFile",
                        "hasPlayBackRecord"
                    )
                    // The activity being tested is passed as the only parameter to
                    // hasPlayBackRecord.
                    val request: StitchRequest = ActionFactory.buildWithParams(builder, arrayOf<Any?>(activity), builder)
                    val targetClass = ClassResolver.resolve(request.componentName)
                    val resultHolder = ResultHolder()
                    val interceptors = ArrayList<Interceptor>()
                    InterceptorChain.addGlobalInterceptors(interceptors)
                    val iterator = InterceptorChain.iterateAll(request.interceptors, interceptors, request.interceptors)
                    var intercepted = false
                    while (iterator.hasNext()) {
                        if (iterator.next().intercept(request, resultHolder)) {
                            intercepted = true
                            break
                        }
                    }
                    if (!intercepted) {
                        val method = ReflectHelper.findMethod(targetClass, request.actionName)
                        if (method == null) {
                            Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                        } else {
                            val isStatic = (method.modifiers and Modifier.STATIC) != 0
                            var target: Any? = null
                            if (!isStatic) {
                                target = InstanceProvider.getInstance(request.componentName, targetClass)
                            }
                            if (!isStatic && target == null) {
                                ErrorLog.logNullInstance()
                            } else {
                                try {
                                    val params = request.params
                                    val invokeResult = if (params != null) {
                                        method.invoke(target, *params)
                                    } else {
                                        method.invoke(target)
                                    }
                                    if (invokeResult is Boolean) {
                                        resultHolder.value = invokeResult
                                    }
                                } catch (e: IllegalAccessException) {
                                    ErrorLog.logException("StitchManager", "execute", e)
                                } catch (e: InvocationTargetException) {
                                    ErrorLog.logException("StitchManager", "execute", e)
                                } catch (e: Exception) {
                                    ErrorLog.logException("StitchManager", "execute", e)
                                }
                            }
                        }
                    }
                    val result = resultHolder.value as Boolean?
                    if (result != null) {
                        hasPlayBackRecord = result
                    }
                }
                hasPlayBackRecord
            } else {
                false
            }
        }
        if (isBrowse) {
            recordStatus.otherState = 1;
            return recordStatus;
        }
        val isEdit = ActivityTaskUtils.isFirstTaskEditRecordActivityOfAllTask(
            EditRecordAction.resolveActivityClass()?.name ?: ""
        )

        if (isEdit) {
            recordStatus.otherState = 2;
            return recordStatus;
        }
        // The main-task checks run only after the browse and edit checks above, which look across
        // all tasks, have failed.
        if (taskId == -1 || ActivityTaskUtils.isTaskEmpty(taskId)) {
            recordStatus.otherState = 0;
            return recordStatus;
        }

        if (ActivityTaskUtils.isFirstTaskBrowseFileActivity(
                taskId,
                BrowseFile2.getBrowseFileClass()?.name ?: ""
            )
        ) {
            recordStatus.otherState = 0;
            return recordStatus;
        }

        if (ActivityTaskUtils.isSettingOrSecondaryActivity(taskId)) {
            recordStatus.otherState = 0;
            return recordStatus;
        }

        // Reached when the main task exists and is not empty, but none of the activity checks
        // above matched.
        recordStatus.otherState = 3;
        return recordStatus;

    }

    /**
     * When otherState is 1, 2 or 3, the error code is forced to 0, so the page state takes
     * precedence over permission and storage problems. Otherwise the first failing check decides
     * the code: 3 if both permissions are missing, 1 if only read-audio is missing, 2 if only
     * record-audio is missing, then 5 for the disk check and 4 for the mode check, else 0.
     * Example: with both permissions granted and the disk check failing, the code is 5 and
     * checkModeCanRecord is never called.
     */
    fun getErrorStatus(recordStatus: RecordStatus): RecordStatus {
        DebugUtil.i(TAG, "getErrorStatus, recordStatus.otherState=" + recordStatus.otherState);
        if (isOtherCantRecordState(recordStatus.otherState)) {
            recordStatus.errorCode = 0
            return recordStatus;
        }
        // Unlike the private check helpers above, exceptions from these queries are not caught
        // here and reach the caller.
        if (!PermissionUtils.hasReadAudioPermission() && !PermissionUtils.hasRecordAudioPermission()) {
            recordStatus.errorCode = 3;
        } else if (!PermissionUtils.hasReadAudioPermission()) {
            recordStatus.errorCode = 1;
        } else if (!PermissionUtils.hasRecordAudioPermission()) {
            recordStatus.errorCode = 2;
        } else if (!RecorderViewModelBridge.checkDistBeforeStartRecord()) {
            recordStatus.errorCode = 5;
        } else if (!RecorderViewModelBridge.checkModeCanRecord(false)) {
            recordStatus.errorCode = 4;
        } else {
            recordStatus.errorCode = 0;
        }
        return recordStatus;
    }

    /**
     * True for otherState values 1, 2 and 3, which are the non-zero values that getOtherStatus
     * assigns.
     */
    fun  isOtherCantRecordState(otherState:Int):Boolean {
        return  otherState== 2 || otherState==1
                || otherState == 3
    }

}
