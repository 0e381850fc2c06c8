/*
 * Backs the recordings list screen: it owns the BrowseModel that AbsViewModel.loadData queries,
 * receives the results in onDataLoaded and republishes them on listData. Edit mode, checked
 * records and checked counts live in RecordDragStates maps keyed by type, so each method here
 * touches only its own type's entries. loadPermissionData starts loading: it checks permission,
 * registers push once, starts the folder observer and schedules the first query, whose handler
 * message then calls loadData. Mute-cache clearing and push registration are dispatched by
 * component and action name through interceptors, then reflection.
 */
package com.renlano.browsefile.home.load

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.browse2.BrowseFragment

import cloud.CloudSyncActions

import com.renlano.base.BaseApplication
import com.renlano.base.refresh.BounceLayout
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.search.load.center.filechange.CenterFileChangeObserver
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.databean.Record
import com.renlano.common.executor.ExecutorManager
import com.renlano.common.fileobserve.ObserverController
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.RecordModeUtil
import com.renlano.common.widget.TransitionUtils

import databinding.FragmentBrowseFileBinding

import util.Logger2
import util.ActionFactory
import util.InterceptorChain

import app.interceptor.Interceptor

import app.tips.PlayerController
import app.browse2.BrowseMenuHelper
import item.RecordItem

import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import loader.BaseModel
import loader.BrowseModel
import loader.InitialQueryBlock
import app.browse.load.LoadState
import app.tips.RecordDragStates
import loader.LoadTask

import logging.ErrorLog

import app.playback3.PlaybackActions

import recordmodel.StartRecordModel

import util.ReflectHelper

import component.ClassResolver
import component.InstanceProvider

import starter.RecordStarter

import app.stitch.StitchRequest
import result.ResultHolder

import syncstate.SyncStateHelper

class BrowseViewModel : AbsViewModel<BrowseModel, RecordItem, Int>() {

    /**
     * AbsViewModel.loadData adopts this instance as its model on its first call.
     */
    val state: BrowseModel = BrowseModel()
    val editModeLiveData = MutableLiveData<Boolean>(false)
    val titleLiveData = MutableLiveData<String?>("")
    var countLiveData = MutableLiveData<Int?>(-1)
    /**
     * Serves as the query parameter, since loadPermissionData reloads with its value, and
     * loadedCount reads it to choose which count to report.
     */
    var stateLiveData = MutableLiveData<Int?>(-1)
    var isFirstLoad = false
    var isRefreshing = false
    var isLoadingMore = false
    /**
     * Set once the first query has been scheduled, after which loadPermissionData calls loadData
     * directly.
     */
    var isQuerying = false
    var isVisible = false
    /**
     * Ensures loadPermissionData attempts push registration at most once per view model.
     */
    var pushRegistered = false
    var hasLoaded = false
    /**
     * Null until it is set from outside, and every call on it here is skipped while it is null.
     */
    var folderObserver: ObserverController? = null
    var searchKeywordLiveData = MutableLiveData<String?>("")
    /**
     * Key into the RecordDragStates maps, so edit mode, checked records and checked count are kept
     * separate for each type.
     */
    var type = 0
    var mode = 0
    var codeCount = 0
    var mIsLandScape = false
    var mIsInEditMode = false
    var isDirty = false
    val playerController = PlayerController()

    /** Re-publishes the inline player's state, so that the rows redraw their play controls. */
    fun refreshPlayer() {
        playerController.playerState.value = playerController.getPlayerState()
    }
    override var logTag: String = "BrowseViewModel"
    var isPaused = false
    var lastPath: String? = null
    /** Last title fold status seen by the fragment (0/1 unfolded/folded, 2/3 the same in landscape). */
    var lastStatus = 0
    /** Text of the rename dialog kept across a configuration change. */
    var editContent: String? = null
    val syncErrorMessage = MutableLiveData<String?>()
    val removeCloudState = MutableLiveData<Boolean>()
    val menuHelper = BrowseMenuHelper()

    /**
     * Publishes the new list with setValue, so this must run on the main thread. In edit mode it
     * then drops selections whose records are gone.
     */
    override fun onDataLoaded(modelItem: BaseModel<RecordItem, Int>, originList: List<RecordItem>?, param: Int) {
        listData.value = originList
        //判断当前所有选中的item中，有没有本来存在的，没有的话需要更新选中状态和读取时间排序后的selectData
        if (RecordDragStates.editModeStates[type]?.value == true) {
            val selectData = RecordDragStates.checkedRecords[type]?.value
            if (selectData != null && !selectData.isEmpty()) {
                // tempData is the same map object, so the removals below change the live selection
                // in place before the map is set again to notify observers.
                val tempData = selectData
                val wrongKeyList = ArrayList<Long>()
                // The keys are copied into a list first, so the map is not changed while its keys
                // are being enumerated. Example: with ids 3 and 7 selected and only id 3 in the
                // new list, 7 stays in wrongKeyList and is removed.
                val allKeys = Collections.list(tempData.keys())
                wrongKeyList.addAll(allKeys)
                for (item in originList!!) {
                    //删除正确的Key，剩下错误的Key
                    if (tempData.containsKey(item.id)) wrongKeyList.remove(item.id)
                }
                if (!wrongKeyList.isEmpty()) {
                    //删除错误的Key
                    for (wrongKey in wrongKeyList) {
                        tempData.remove(wrongKey)
                    }
                    DebugUtil.i(logTag, "updateSelectData  wrongKeyList: " + wrongKeyList.size)
                    RecordDragStates.checkedRecords[type]?.value = tempData
                }
            }
        }
        if (!CenterFileChangeObserver.initDmpSearch()) {
            CenterFileChangeObserver.checkUnSyncDirtyUpdateData()
        }
    }

    /**
     * Picks the count by list state: 4 uses filteredCount, and 0 or any other value uses allCount.
     * A missing countInfo gives 0. Example: state 4 with filteredCount 12 gives 12, and the
     * initial -1 gives allCount.
     */
    val loadedCount: Int
        get() = (if (stateLiveData.value == 0) state.countInfo?.allCount else if (stateLiveData.value == 4) state.countInfo?.filteredCount else state.countInfo?.allCount)?:0

    /**
     * Only ever leaves edit mode, and does nothing when edit mode is off or unset for this type.
     */
    fun exitEditModeIfNeeded() {
        if (RecordDragStates.editModeStates[type]?.value == true) {
            toggleEditMode()
        }
    }

    /**
     * Flips this type's edit mode and treats an unset state as off. Every write uses setValue, so
     * it must be called on the main thread.
     */
    fun toggleEditMode() {
        val currentEditMode = RecordDragStates.editModeStates[type]?.value ?: false
        DebugUtil.i(logTag, "toggleEditMode $currentEditMode >>> ${!currentEditMode}" )
        //清空选中数据
        if (currentEditMode) {
            // The selection is emptied in place and then set again, so observers see the empty
            // map.
            val tempHashMap = RecordDragStates.checkedRecords[type]?.value
            tempHashMap?.clear()
            RecordDragStates.checkedRecords[type]?.value=tempHashMap
        }
        RecordDragStates.editModeChanged = true
        stopPlayer()
        RecordDragStates.editModeStates[type]?.value=!currentEditMode
        // The checked count is reset to 0 both when entering and when leaving edit mode.
        RecordDragStates.checkedCountStates[type]?.value=0
    }

    fun removeDeletedRecords(
        processingPath: String?,
        targetPath: String?,
        currentPlayingPath: String?,
        deletedFilePath: String?
    ) {
        // Both paths must be non-blank and equal, so a blank processing or playing path never
        // stops the player.
        if (!processingPath.isNullOrBlank() && !currentPlayingPath.isNullOrBlank() && (processingPath == currentPlayingPath)
            && deletedFilePath == targetPath
        ) {
            DebugUtil.w(logTag, "isDeletingFile player.release")
            stopPlayer()
        }

        val mapData = RecordDragStates.checkedRecords[type]?.value
        mapData?.entries?.let {
            // Selection entries are matched by file path, not by id, and the map is posted after
            // each removal, so one call may post several times.
            for((key, value) in it) {
                if (value.data == deletedFilePath) {
                    DebugUtil.i(logTag, " removeDeletedSelectedRecord >> ${value.displayName}")
                    mapData.remove(key)
                    RecordDragStates.checkedRecords[type]?.postValue(mapData)
                }
            }
        }
        // Posted on every call, whether or not anything matched.
        searchKeywordLiveData.postValue(deletedFilePath)
    }

    fun stopPlayer() {
        playerController.release()
    }

    /** Forgets a drag or a pending record left from the last gesture. */
    fun resetStates() {
        RecordDragStates.dragStarted = false
        RecordDragStates.pendingRecord = null
    }

    /**
     * Clears the playback mute cache for a path on the IO dispatcher, and only when playback is
     * enabled. A null path does nothing.
     */
    fun deleteMuteCache(deleteFile: String?) {
        if (deleteFile != null) {
            viewModelScope.launch(Dispatchers.IO) {
                DebugUtil.w(logTag, "deleteMuteCache, delete path is $deleteFile")
                if (PlaybackActions.isPlaybackEnabled()) {
                    val builder = StitchRequest.Builder("Playback", "clearMuteCache")
                    // Request for the Playback component's clearMuteCache action, with the path as
                    // its only argument.
                    val request = ActionFactory.buildWithParams(builder, arrayOf<Any?>(deleteFile), builder)
                    val targetClass = ClassResolver.findClass(request.componentName)
                    val result = ResultHolder()
                    val interceptors = ArrayList<Interceptor>()
                    InterceptorChain.addDefaultInterceptors(interceptors)
                    val requestInterceptors = request.interceptors
                    // Interceptors are tried in iterator order. The first one whose intercept
                    // returns true ends the call, and the target method is then never looked up.
                    val iterator = InterceptorChain.iterator(requestInterceptors, interceptors, requestInterceptors)
                    // An interceptor may handle the request instead of the target method
                    var intercepted = false
                    while (iterator.hasNext()) {
                        if ((iterator.next() as Interceptor).intercept(request, result)) {
                            intercepted = true
                            break
                        }
                    }
                    if (!intercepted) {
                        // With no interceptor taking the request, the action name is resolved to a
                        // method on the component class and called by reflection.
                        val method = ReflectHelper.findMethod(targetClass, request.actionName)
                        if (method == null) {
                            Logger2.logMissingMethod("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                        } else {
                            // Modifier bit 8 marks a static method, which needs no instance
                            val isStatic = (method.modifiers and 8) != 0
                            var target: Any? = null
                            if (!isStatic) {
                                target = InstanceProvider.getInstance(request.componentName, targetClass)
                            }
                            // An instance method with no provided instance is only logged and is
                            // not called.
                            if (!isStatic && target == null) {
                                ErrorLog.logMissingInstance()
                            } else {
                                // Any exception from the access check or from inside the invoked
                                // method is logged and swallowed, so the coroutine ends normally.
                                try {
                                    val params = request.params
                                    val value = if (params != null) {
                                        ReflectHelper.invoke(method, target, params)
                                    } else {
                                        method.invoke(target)
                                    }
                                    // The result holder is filled only when the return value is a
                                    // Void instance.
                                    if (value is Void) {
                                        result.value = value
                                    }
                                } catch (e: IllegalAccessException) {
                                    ErrorLog.logError("StitchManager", "execute", e)
                                } catch (e: InvocationTargetException) {
                                    ErrorLog.logError("StitchManager", "execute", e)
                                } catch (e: Exception) {
                                    ErrorLog.logError("StitchManager", "execute", e)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Entry point for loading the list. Without read-audio permission it only sets NoPermission
     * and returns, so nothing is registered, observed or queried.
     */
    fun loadPermissionData() {
        val hasPermission = PermissionUtils.hasReadAudioPermission()
        DebugUtil.i(logTag, "hasPermission >>> $hasPermission")
        if (!hasPermission) {
            state.loadState.setValue(LoadState.NoPermission)
            return
        }
        // Push registration goes through the same interceptor-then-reflection dispatch as
        // deleteMuteCache, calling the CloudSync action with the app context as its argument.
        if (!pushRegistered) {
            val appContext = BaseApplication.getAppContext()
            if (CloudSyncActions.isSupported()) {
                val builder = StitchRequest.Builder("CloudSync", "action_register_push_if_need")
                val request = ActionFactory.buildWithParams(builder, arrayOf<Any?>(appContext), builder)
                val targetClass = ClassResolver.findClass(request.componentName)
                val result = ResultHolder()
                val interceptors = ArrayList<Interceptor>()
                InterceptorChain.addDefaultInterceptors(interceptors)
                val requestInterceptors = request.interceptors
                val iterator = InterceptorChain.iterator(requestInterceptors, interceptors, requestInterceptors)
                // An interceptor may handle the request instead of the target method
                var intercepted = false
                while (iterator.hasNext()) {
                    if ((iterator.next() as Interceptor).intercept(request, result)) {
                        intercepted = true
                        break
                    }
                }
                if (!intercepted) {
                    val method = ReflectHelper.findMethod(targetClass, request.actionName)
                    if (method == null) {
                        Logger2.logMissingMethod("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                    } else {
                        // Modifier bit 8 marks a static method, which needs no instance
                        val isStatic = (method.modifiers and 8) != 0
                        var target: Any? = null
                        if (!isStatic) {
                            target = InstanceProvider.getInstance(request.componentName, targetClass)
                        }
                        if (!isStatic && target == null) {
                            ErrorLog.logMissingInstance()
                        } else {
                            try {
                                val params = request.params
                                val value = if (params != null) {
                                    ReflectHelper.invoke(method, target, params)
                                } else {
                                    method.invoke(target)
                                }
                                if (value is Void) {
                                    result.value = value
                                }
                            } catch (e: IllegalAccessException) {
                                ErrorLog.logError("StitchManager", "execute", e)
                            } catch (e: InvocationTargetException) {
                                ErrorLog.logError("StitchManager", "execute", e)
                            } catch (e: Exception) {
                                ErrorLog.logError("StitchManager", "execute", e)
                            }
                        }
                    }
                }
            }
            // Set even when cloud sync is unsupported or the call failed, so this view model never
            // retries the registration.
            pushRegistered = true
        }
        folderObserver?.startDeleteFileObserver()
        // Once the first query has been scheduled, later calls reload directly with
        // stateLiveData's value. A null value skips the reload.
        if (isQuerying) {
            stateLiveData.value?.let {
                loadData(it)
            }
        } else {
            // setValue requires the main thread here. The first query is handed to LoadTask on the
            // single executor, and the main-looper handler turns a message with what 1 into
            // loadData with its Int obj.
            state.loadState.setValue(LoadState.QUERYING)
            isQuerying = true
            val mainHandler = Handler(Looper.getMainLooper(), Handler.Callback {
                if (it.what == 1) {
                    loadData(it.obj as Int)
                }
                // Returning true marks every message as handled, including those with other what
                // values, which are ignored.
                true
            })
            val task = LoadTask(
                mainHandler
            )
            ExecutorManager.getSingleExecutor()?.execute(task)
            // Launched on the IO dispatcher independently of the task, and nothing here orders the
            // two.
            viewModelScope.launch(Dispatchers.IO) { InitialQueryBlock()(this) }
        }
    }

    /**
     * Prepares a StartRecordModel from the fragment's launching intent and returns RecordStarter's
     * result.
     */
    fun startRecord(fragment: BrowseFragment, switchToSingleRecordMode: Boolean, enterX8Pad: Boolean, recordInGame: Boolean): Boolean {
        // The bottom panel height is stored for the transition only when multi-record mode is
        // supported and no switch to single mode is requested.
        if (!RecordModeUtil.isSupportMultiRecordMode(BaseApplication.getAppContext())) {
            DebugUtil.i(logTag, "is not support multi record mode , not put.")
        } else if (switchToSingleRecordMode) {
            DebugUtil.i(logTag, "is not show multi record mode , not put.")
        } else {
            TransitionUtils.panelHeight = (fragment.mBinding as FragmentBrowseFileBinding).bottomPanel.height.toFloat()
        }
        stopPlayer()
        val context: Context = BaseApplication.getAppContext()
        // Missing folders must be checked before ensureFoldersExist recreates them. Checked
        // afterwards they would never be missing, and the observer would not be restarted.
        if (folderObserver?.checkHasFolderRemoved() == true) {
            val hasFolderNotExist = RecordModeUtil.checkFoldersNotExist(context)
            RecordModeUtil.ensureFoldersExist(context)
            if (hasFolderNotExist) {
                DebugUtil.i(logTag, "folder has been deleted , stop and restartObserver")
                folderObserver?.startDeleteFileObserver()
            }
        }

        val mStartRecordModel = StartRecordModel()
        val activity = fragment.activity
        if (activity != null && activity.intent != null) {
            val intent = activity.intent
            val action = intent.action
            // A launch for get-content, pick or the sound-recording action marks the start as
            // coming from another app, which is recorded as 1 for the burying point and as 0
            // otherwise.
            mStartRecordModel.isFromOtherApp = (Intent.ACTION_GET_CONTENT == action
                    || Intent.ACTION_PICK == action
                    || MediaStore.Audio.Media.RECORD_SOUND_ACTION == action)
            BuryingPoint.addRecordStartType(if (mStartRecordModel.isFromOtherApp) "1" else "0")
            // The extras default to 0, 0 and false. If reading them throws, the remaining extras
            // are skipped but the recording still starts.
            try {
                mStartRecordModel.maxSize = intent.getLongExtra("MAX_SIZE", 0)
                mStartRecordModel.durationLimitTime = intent.getIntExtra("duration", 0)
                mStartRecordModel.isFromGesture = intent.getBooleanExtra("fromGesture", false)
            } catch (e: Exception) {
                DebugUtil.e("StartRecordModel", "Max_size long get error", e)
            }

            DebugUtil.log(
                "StartRecordModel",
                "onCreate, the mSize is " + mStartRecordModel.maxSize + ", " + ", this incomingAction is " +
                        action + " ,mDurationLimitTime = " + mStartRecordModel.durationLimitTime
            )
            mStartRecordModel.isFromCall = RecordModeUtil.isFromCall(intent)
        }
        return RecordStarter.startRecord(fragment.activity, mStartRecordModel, enterX8Pad, true, recordInGame)
    }

    /**
     * Pull-to-refresh is enabled only outside edit mode, when the sync state is neither 5 nor 6,
     * the sync switch is on and loadedCount is above 0. Anything else disables it, and a null sync
     * state counts as neither 5 nor 6.
     */
    fun updateRefreshEnable(bounceLayout: BounceLayout) {
        val multiChoice = RecordDragStates.editModeStates[type]?.value ?: false
        val isCapturing = arrayOf(6, 5).contains(
            SyncStateHelper.getSyncStateLiveData()?.value?.state
        )
        val wholeBackupSwitch = SyncStateHelper.isSyncSwitchOn()
        DebugUtil.i(logTag, "refreshEnable: $wholeBackupSwitch")
        if (!multiChoice && !isCapturing && SyncStateHelper.isSyncSwitchOn() && loadedCount > 0) {
            bounceLayout.setRefreshEnable(true)
        } else {
            bounceLayout.setRefreshEnable(false)
        }
    }
}
