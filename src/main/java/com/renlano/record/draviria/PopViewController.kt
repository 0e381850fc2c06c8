/*
 * Controls the picture-recommendation popup on the recording screen and the read-images permission
 * tip, as a ViewModel that also observes the host lifecycle. Construction ends the current time
 * slice when recording is running; onBackground dismisses the popup and, when the limits allow,
 * starts a new slice at the last mark time. Tapping the popup dismisses it and opens the photo
 * viewer for one picture or the selection screen for several. The permission tip is armed by
 * markImagesPermissionTips and posted later through the ReadImageTipsHelper handler. activity,
 * popView and popPictures are public state that onCleared drops.
 */
package com.renlano.record.draviria

import android.content.Intent
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.zennevel.ui.PhotoViewerActivity
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.task.ActivityTaskUtils
import com.renlano.common.utils.FunctionOption
import com.renlano.record.R
import com.renlano.record.RecorderActivity
import com.renlano.record.draviria.view.PictureSelectActivity
import app.interceptor.Interceptor
import kotlinx.coroutines.Job
import app.photoviewer.bridge.PhotoViewerLauncher
import popview.IPopViewController
import popview.IPopViewHost
import popview.PhotoViewerCallback
import popview.PopTimeSliceManager
import popview.ReadImageTipsHelper
import recorder.bridge.RecorderViewModelBridge
import record.RecorderRecordConsumer
import component.ClassResolver
import component.InstanceProvider
import logging.ErrorLog
import util.InterceptorChain
import util.ReflectHelper
import app.stitch.StitchRequest
import result.ResultHolder
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

class PopViewController : ViewModel(), View.OnClickListener, IPopViewController, DefaultLifecycleObserver {
    companion object {
        private const val TAG = "PopViewController"
    }

    /**
     * Every use casts this to RecorderActivity, so any other IPopViewHost implementation throws
     * ClassCastException.
     */
    var activity: IPopViewHost? = null
    /**
     * Popup currently attached to the host's content view; dismissPopView sets it back to null.
     */
    var popView: PopViewWidget? = null
    var countDownTimer: CountDownTimer? = null
    var job: Job? = null
    /**
     * Reset on every onBackground and reported through isReadImageSnackShown.
     */
    var readImageSnackShown = false
    /**
     * Starts true; onBackground starts a slice only while this is false and then sets it to true.
     * Nothing in this class sets it back to false.
     */
    var isBackground: Boolean = true
    var popPictures: List<PopPicture> = emptyList()
    /**
     * With the initial -1, elapsedRealtime minus -1 exceeds 150 ms, so the first onBackground
     * clears the stored slices.
     */
    var lastBackgroundTime = -1L

    /**
     * Runs once, when the ViewModel is created. If recommendations are supported and recording is
     * in progress, it ends the time slice keyed by the last mark time.
     */
    init {
        val currentStatus = RecorderViewModelBridge.getCurrentStatus()
        DebugUtil.d("PopTimeSliceManager", "onBindRecorderActivityOnCreate currentStatus: $currentStatus")
        val recordId = RecorderViewModelBridge.getLastMarkTime()
        if (FunctionOption.isSupportPhotoMarkRecommend()) {
            DebugUtil.i(
                "PopTimeSliceManager",
                "unRegisterTimeSliceWhenNoRecorderActivity"
            )
            // 1: 正在录音
            if (currentStatus == 1) {
                PopTimeSliceManager.endTimeSlice(recordId)
            }
        }
    }

    /**
     * Initialised after the init block. onDestroy nulls it, after which both tip methods do
     * nothing.
     */
    var delayedShowTask: ReadImageTipsHelper? = ReadImageTipsHelper(this)

    /**
     * Releases the host and popup references, stops the countdown, releases the time-slice manager
     * and cancels any popup job.
     */
    override fun onCleared() {
        activity = null
        popView = null
        countDownTimer?.cancel()
        countDownTimer = null
        PopTimeSliceManager.release()
        job?.cancel()
    }

    /**
     * Applies only when BaseUtil reports Android U or later. The tip is posted only if the host
     * shows neither a dialog nor a tip, the tip is enabled, and pendingShow was armed. The
     * runnable is removed before it is reposted, so at most one copy is queued. It receives the
     * host's snackbar parent to attach to. Otherwise the method only logs.
     */
    fun checkImagesPermissionShowTips() {
        if (!BaseUtil.isAndroidUOrLater()) {
            return
        }
        val host = activity
        val canShow = host != null && (host as RecorderActivity).tipsState.let {
            !it.isDialogShowing && !it.isTipsShowing
        }
        if (canShow) {
            val task = delayedShowTask
            if (task != null) {
                val group = host?.let { (it as RecorderActivity).snackBarParent }
                if (RecorderRecordConsumer.isShowReadImagePermissionTips() && task.pendingShow) {
                    task.handler.removeCallbacks(task.showTipsRunnable)
                    task.showTipsRunnable.parentView = group
                    task.handler.post(task.showTipsRunnable)
                }
            }
        } else {
            val canShowReadImageSnackOnResume = host?.let {
                val state = (it as RecorderActivity).tipsState
                !(state.isDialogShowing || state.isTipsShowing)
            }
            DebugUtil.i(
                TAG,
                "checkImagesPermissionShowTips not match canShowReadImageSnackOnResume=$canShowReadImageSnackOnResume"
            )
        }
    }

    /**
     * Arms the tip in two steps. While recording, with the tip enabled and only user-selected
     * visual media access granted, the first call sets pendingShow. A later call, or onResume,
     * then finds pendingShow and tries to show the tip.
     */
    fun markImagesPermissionTips() {
        if (!BaseUtil.isAndroidUOrLater()) {
            return
        }
        val task = delayedShowTask
        if (task != null && task.pendingShow) {
            checkImagesPermissionShowTips()
        } else if (task != null) {
            if (!RecorderViewModelBridge.isRecording()) {
                DebugUtil.d(TAG, "current is not recording return")
            } else if (RecorderRecordConsumer.isShowReadImagePermissionTips() && PermissionUtils.hasOnlyReadVisualUserSelectedPermission()) {
                task.pendingShow = true
            }
        }
    }

    /**
     * Removes the popup without animation; userAction=true keeps this out of the
     * automatic-dismissal count. One picture opens the photo viewer and two or more open the
     * selection screen, each skipped if that screen is already on top of the task. With zero
     * pictures nothing opens, but the click is still counted.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.cl_popup_root_view) {
            dismissPopView(true, false)
            val recorderActivity = view.context as? RecorderActivity
            if (recorderActivity != null) {
                if (popPictures.size == 1) {
                    val imageView = view.findViewById<ImageView>(R.id.iv_picture_recommendation)
                    if (ActivityTaskUtils.topActivity(recorderActivity.taskId) !is PhotoViewerActivity) {
                        startPhotoViewer(recorderActivity, imageView)
                    }
                } else if (popPictures.size > 1) {
                    DebugUtil.i("taskFirst", ActivityTaskUtils.topActivity(recorderActivity.taskId).toString())
                    if (ActivityTaskUtils.topActivity(recorderActivity.taskId) !is PictureSelectActivity) {
                        startPictureSelect(recorderActivity)
                    }
                }
            }
            BuryingPoint.clickOnPopNumber()
        }
    }

    /**
     * Launches the viewer indirectly. It builds a StitchRequest for the PhotoViewer component's
     * startWithMultiPictureSelect action with request code 1003 and lets global and request
     * interceptors claim it first. Otherwise it finds the action method by reflection and invokes
     * it with the request arguments. Mark updates are blocked first, and errors are logged rather
     * than thrown.
     */
    private fun startPhotoViewer(recorderActivity: RecorderActivity, imageView: ImageView?) {
        val data = popPictures
        val launcher = recorderActivity.draviRiaLauncher ?: return
        launcher.markHolder?.setBlockUpdate(true)
        val context = launcher.activity
        val callback = PhotoViewerCallback(launcher)
        if (!PhotoViewerLauncher.isEnabled()) {
            return
        }
        val builder = StitchRequest.Builder("PhotoViewer", "startWithMultiPictureSelect")
        builder.withArgs(context, data, imageView, 1003, callback)
        val request = StitchRequest(builder)
        val componentClass = ClassResolver.getComponentClass(request.component)
        val result = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        InterceptorChain.addGlobalInterceptors(interceptors)
        interceptors.addAll(request.interceptors)
        // 任一拦截器处理后不再反射调用
        for (interceptor in interceptors) {
            if (interceptor.intercept(request, result)) {
                return
            }
        }
        val method = ReflectHelper.findMethod(componentClass, request.action)
        if (method == null) {
            ErrorLog.w("actionMethod is null " + request.component + ",action = " + request.action)
            return
        }
        val isStatic = Modifier.isStatic(method.modifiers)
        // A static method needs no target. An instance method needs an instance from
        // InstanceProvider, and if none exists the launch stops after logging.
        val target = if (isStatic) null else InstanceProvider.getInstance(request.component, componentClass)
        if (!isStatic && target == null) {
            ErrorLog.instanceNotFound()
            return
        }
        try {
            val params = request.args
            val value = if (params != null) {
                ReflectHelper.invokeWithArgs(method, target, params)
            } else {
                method.invoke(target)
            }
            if (value is Void) {
                result.value = value
            }
        } catch (e: IllegalAccessException) {
            ErrorLog.e("StitchManager", "execute", e)
        } catch (e: InvocationTargetException) {
            ErrorLog.e("StitchManager", "execute", e)
        } catch (e: Exception) {
            ErrorLog.e("StitchManager", "execute", e)
        }
    }

    /**
     * Passes the current marks and all pop pictures as parcelable lists under the keys marks and
     * popPictures. It launches through the host's registered result launcher with mark updates
     * blocked. A missing launcher ends the call silently, and launch exceptions are only logged.
     */
    private fun startPictureSelect(recorderActivity: RecorderActivity) {
        val markData = RecorderViewModelBridge.getMarkData<MarkDataBean>()
        val intent = Intent()
        intent.putParcelableArrayListExtra("marks", ArrayList(markData))
        intent.putParcelableArrayListExtra("popPictures", ArrayList(popPictures))
        intent.setClass(recorderActivity, PictureSelectActivity::class.java)
        val launcher = recorderActivity.draviRiaLauncher ?: return
        try {
            launcher.markHolder?.setBlockUpdate(true)
            launcher.pictureSelectLauncher?.launch(intent)
        } catch (e: Exception) {
            DebugUtil.e(launcher.tag, "launch error", e)
        }
    }

    /**
     * Removes every queued message on the tip handler, not only the tip runnable, then drops the
     * helper.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        delayedShowTask?.handler?.removeCallbacksAndMessages(null)
        delayedShowTask = null
    }

    /**
     * Cancels the popup job even when there is no host or popup. The popup is animated out or
     * removed directly only while it is still a child of the content view. Once host, content view
     * and popup exist, the reference and countdown are cleared. userAction=false records a
     * dismissal the user did not cause.
     */
    fun dismissPopView(userAction: Boolean = false, animAction: Boolean = true) {
        DebugUtil.i(TAG, "dismissPopView")
        job?.cancel()
        val host = activity ?: return
        val rootView = (host as RecorderActivity).getContentView() ?: return
        val pop = popView ?: return
        if (rootView.indexOfChild(pop) != -1) {
            if (animAction) {
                pop.dismiss()
            } else {
                rootView.removeView(pop)
            }
        }
        popView = null
        countDownTimer?.cancel()
        if (!userAction) {
            BuryingPoint.dismissPopNumberExcludeUserAction()
        }
    }

    /**
     * Resets the snack flag and removes the popup instantly. A new slice starts only if
     * recommendations are supported, the request code is -1 (also used when there is no host) or
     * 1001, isBackground is false, and there are fewer than 50 marks.
     */
    fun onBackground() {
        DebugUtil.i(TAG, "onBackground")
        readImageSnackShown = false
        dismissPopView(animAction = false)
        if (SystemClock.elapsedRealtime() - lastBackgroundTime > 150L) {
            val timeSlices = PopTimeSliceManager.timeSlices
            timeSlices.clear()
            DebugUtil.i("PopTimeSliceManager", "reset-timeSlices = $timeSlices")
        }
        // With 49 marks a new slice can still start; at 50 or more it cannot.
        val hasLessThanMax50 = RecorderViewModelBridge.getMarkData<MarkDataBean>().size < 50
        val requestCode =
            activity?.let { (it as RecorderActivity).getDraviRiaIndex() } ?: -1
        DebugUtil.i(TAG, "requestCode = $requestCode, supportMarkRecommend == ${FunctionOption.isSupportPhotoMarkRecommend()}")
        val hasSupportRequestCode = requestCode in intArrayOf(
            -1,
            1001
        )
        if (FunctionOption.isSupportPhotoMarkRecommend() &&
            hasSupportRequestCode &&
            !isBackground &&
            hasLessThanMax50
        ) {
            DebugUtil.i(TAG, "doRecordBackground")
            isBackground = true
            // 1: 正在录音
            if (RecorderViewModelBridge.getCurrentStatus() == 1) {
                PopTimeSliceManager.startTimeSlice(RecorderViewModelBridge.getLastMarkTime())
            }
        } else {
            DebugUtil.i(
                TAG,
                "onBackgroun ,hasSupportRequestCode=$hasSupportRequestCode, isBackground=$isBackground,hasLessThanMax50=$hasLessThanMax50"
            )
        }
    }

    override fun isReadImageSnackShown(): Boolean {
        return readImageSnackShown
    }

    /**
     * Each resume retries showing a tip that markImagesPermissionTips has armed.
     */
    override fun onResume(owner: LifecycleOwner) {
        checkImagesPermissionShowTips()
    }
}
