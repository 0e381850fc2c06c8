/*
 * Decides which of three recording status bars to show, hide or refresh, in response to
 * recording-service callbacks and screen on/off changes. onReadyService starts the work: it clears
 * fluid card timers, initialises the seedling component and observes screen state.
 * showOrHideStatusBar asks the component for the supported bar type and branches inside a
 * callback, while refreshSeedlingData pushes new data to whichever bar is visible. Shared flags on
 * FluidCardStatusBar, SeedlingStatusBar and OldStatusBarController record what is showing, and the
 * hide-card timer flag holds back dismissal of the card and seedling bars.
 */
package app.rentezo

import android.app.RecoverableSecurityException
import android.content.Context
import android.content.Intent

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.OplusCompactUtil
import com.renlano.common.utils.DisplayUtils
import util.ActionFactory
import app.recorder.viewmodel.RecordStatus2
import app.recorder.viewmodel.RecorderViewModel
import app.recording.RecordServiceListener
import app.save.SaveFileStateHolder
import app.action.SeedlingAction
import app.stitch.StitchRequest

/**
 * 录音状态栏更新器（单例 object）
 * 监听录音服务回调和屏幕状态变化，管理流体云卡片/心流状态栏/旧版状态栏三种状态栏的展示与刷新
 *
 * 实现 [RecordServiceListener]：
 * 监听 onRecordStatusChange、onWaveStateChange、onRecordCallConnected、
 * onConfigurationChanged、onCloseService、onMarkDataChange、onReadyService
 *
 * 核心入口：
 * - showOrHideStatusBar(from, saveFileName)：根据录音状态、保存状态和状态栏支持类型决定显示哪种状态栏
 * - refreshSeedlingData(from, forceRefresh)：刷新已显示状态栏的数据
 * - dismissStatusBar(context, from)：隐藏所有状态栏
 * - release()：释放回调、观察者和状态
 */
internal object RecordStatusBarUpdater : RecordServiceListener {
    private const val TAG = "RecordStatusBarUpdater"

    /**
     * When true, showOrHideStatusBar skips the support-type query and handles only the legacy
     * broadcast bar; release resets it to false.
     */
    @JvmField
    var isRegistered = false
    private val screenStateLiveData by lazy(ScreenStateLiveDataFactory)
    /**
     * While true, neither the seedling bar nor the legacy bar is shown, and seedling data
     * refreshes are skipped; the fluid card branch does not check it.
     */
    @JvmField
    var hasForeground: Boolean = false

    // 锁屏状态缓存，true=锁屏，false=亮屏，null=未检测
    @JvmField
    var cachedScreenLocked: Boolean? = null

    /**
     * 屏幕状态观察者
     * 屏幕亮屏时刷新状态栏数据，并缓存锁屏状态
     */
    private val screenObserver by lazy(ScreenObserverFactory)

    /**
     * 显示或隐藏状态栏（核心入口）
     * 查询状态栏支持类型后，根据录音状态、保存状态决定展示哪种状态栏
     *
     * @param from 触发来源，例如 statusChange、saveFileStateChanged、supportFluidCardChanged
     * @param saveFileName 保存文件名（仅 saveFileStateChanged 时传入）
     */
    @JvmStatic
    fun showOrHideStatusBar(from: String, saveFileName: String?) {
        DebugUtil.d(
            TAG,
            "showOrHide, saveState = ${SaveFileStateHolder.saveFileState} from = $from, " +
                    "isFromOther = ${RecorderViewModel.getInstance().isRecordingActive}, " +
                    "curState = ${RecordStatus2.getCurrentState()}, hasForeground = $hasForeground",
            true
        )
        // Without an application instance nothing happens, and while isRecordingActive is true the
        // bars are left as they are.
        val context = BaseApplication.getApplication() ?: return
        if (RecorderViewModel.getInstance().isRecordingActive) return
        if (isRegistered) {
            showOrHideOldStatusBar(context, from)
            return
        }
        // 支持类型：1=心流状态栏，2=流体云卡片，其它=旧版状态栏
        val supportTypeCallback: (Int) -> Unit = { supportType ->
            when (supportType) {
                // The seedling bar shows only when hasForeground is false, the recorder is in
                // record state and saveFileState equals -1; any other combination dismisses all
                // bars.
                1 -> {
                    DebugUtil.d(TAG, "showOrHideWithSeedlingStatusBar, from = $from", true)
                    val needShow = !hasForeground && RecordStatus2.isInRecordState() &&
                            SaveFileStateHolder.saveFileState == -1
                    if (needShow) {
                        SeedlingStatusBar.show(context, force = false, from = from)
                    } else {
                        dismissStatusBar(context, from)
                    }
                }

                2 -> {
                    DebugUtil.d(TAG, "showOrHideWithFluidCardStatusBar, from = $from", true)
                    // Calls from foregroundChange are ignored entirely in this branch, so the card
                    // is neither shown, refreshed nor dismissed.
                    if (from != "foregroundChange") {
                        // Unlike the seedling branch, any saveFileState other than -1 keeps the
                        // card even outside record state; for example, state 2 with recording
                        // stopped still shows it.
                        val needShow = SaveFileStateHolder.saveFileState != -1 || RecordStatus2.isInRecordState()
                        if (needShow) {
                            // A card that is already showing only receives new data, including
                            // saveFileName; DEFAULT or REQUESTING triggers a non-forced show, and
                            // other states are left alone.
                            when (FluidCardStatusBar.showState) {
                                FluidCardStatusBar.ShowState.SHOWING ->
                                    FluidCardStatusBar.refreshSeedlingData(from, false, saveFileName)
                                FluidCardStatusBar.ShowState.DEFAULT, FluidCardStatusBar.ShowState.REQUESTING ->
                                    FluidCardStatusBar.show(context, forceShow = false, from = from)
                                else -> { /* 其它状态不做操作 */ }
                            }
                            // 保存状态为 2 或 3 时启动倒计时收起卡片
                            val saveState = SaveFileStateHolder.saveFileState
                            if (saveState == 2 || saveState == 3) {
                                DebugUtil.d(
                                    "FluidCardStatusBar",
                                    "dismissAfterTimerEnd from = $from, isHideCardTimerRun = ${FluidCardStatusBar.isHideCardTimerRun}",
                                    true
                                )
                                // The flag is set before the timer starts, so further calls while
                                // it runs neither restart nor duplicate the countdown; any earlier
                                // timer in the holder is cancelled and replaced.
                                if (!FluidCardStatusBar.isHideCardTimerRun) {
                                    FluidCardStatusBar.isHideCardTimerRun = true
                                    val timerHolder = FluidCardStatusBar.closeTimer
                                    timerHolder.timer?.cancel()
                                    timerHolder.timer = null
                                    val timer = CloseCountDownTimer(timerHolder, from)
                                    timerHolder.timer = timer
                                    timer.start()
                                }
                            }
                        } else {
                            dismissStatusBar(context, from)
                        }
                    }
                }

                else -> showOrHideOldStatusBar(context, from)
            }
        }
        // Branching happens only if the component invokes supportTypeCallback; when
        // isSupportSeedling() is false no request is sent, so no bar is shown or hidden here.
        if (SeedlingAction.isSupportSeedling()) {
            val builder = StitchRequest.Builder("SeedlingAction", "getStatusBarSupportType")
            executeStitchRequest(
                ActionFactory.buildWithParams(builder, arrayOf<Any?>(context, supportTypeCallback), builder),
                Void::class.java
            )
        }
    }

    /**
     * 显示旧版状态栏（通过 OplusCompactUtil 广播实现），不满足条件时隐藏所有状态栏
     */
    @JvmStatic
    fun showOrHideOldStatusBar(context: Context, from: String) {
        DebugUtil.d(TAG, "showOrHideWithOldStatusBar, from = $from", true)
        // The bar shows only when getCurrentState() is 1 and hasForeground is false. The isShowing
        // check sends the show broadcast, carrying the current recordTime, once until a dismiss
        // clears the flag.
        val needShow = RecordStatus2.getCurrentState() == 1
        if (needShow && !hasForeground) {
            DebugUtil.d(
                "OldStatusBar",
                "old statusBar show, from = $from, isShowing = ${OldStatusBarController.isShowing}",
                true
            )
            if (!OldStatusBarController.isShowing) {
                OldStatusBarController.isShowing = true
                val intent = Intent()
                OplusCompactUtil.getActionForIntent(
                    intent, "com.example.recorder", "com.example.newrecorder"
                )
                intent.putExtra("recorder_status_for_statebar", 1)
                intent.putExtra("recorder_time_for_statebar", RecorderViewModel.getInstance().recordTime)
                context.sendBroadcast(intent, "example.permission.EXAMPLE_COMPONENT_SAFE")
            }
        } else {
            dismissStatusBar(context, from)
        }
    }

    /**
     * 隐藏所有状态栏（流体云卡片 + 心流状态栏 + 旧状态栏）
     * @param from 触发来源
     */
    fun dismissStatusBar(context: Context, from: String) {
        DebugUtil.d(TAG, "dismissStatusBar, from = $from", true)
        // 倒计时收起卡片期间不关闭流体云卡片和心流状态栏，只清除心流状态栏的待处理消息
        if (!FluidCardStatusBar.isHideCardTimerRun) {
            FluidCardStatusBar.dismiss(context, false, from)
            SeedlingStatusBar.dismiss(context, false, from)
        } else {
            SeedlingStatusBar.getHandler().removeCallbacksAndMessages(null)
        }
        // The legacy bar is dismissed in both cases, but it only broadcasts if its isShowing flag
        // is set.
        OldStatusBarController.dismiss(context, false, from)
    }

    /**
     * 获取当前屏幕是否锁屏（延迟初始化的缓存）
     *
     * @return true=锁屏, false=亮屏
     */
    fun isScreenLocked(): Boolean {
        // The first call after start or release queries DisplayUtils and caches the answer;
        // screenObserver then overwrites the cache on each screen change.
        return cachedScreenLocked ?: DisplayUtils.isScreenLocked().also {
            cachedScreenLocked = it
        }
    }

    /**
     * 刷新状态栏数据
     * 优先刷新流体云卡片，如果未展示则刷新心流状态栏
     * @param from 触发来源
     * @param forceUpdate 是否强制更新（true=忽略变更检测）
     */
    fun refreshSeedlingData(from: String, forceUpdate: Boolean) {
        DebugUtil.d(TAG, "refreshSeedlingData from = $from, forceRefresh = $forceUpdate", true)
        // 优先检查流体云卡片是否显示
        if (FluidCardStatusBar.isVisible(true)) {
            FluidCardStatusBar.refreshSeedlingData(from, forceUpdate)
            return
        }
        // 再检查心流状态栏是否显示
        if (SeedlingStatusBar.isShowing) {
            if (hasForeground) {
                return
            } else {
                DebugUtil.d(
                    "SeedlingStatusBar",
                    "refreshSeedlingData from = $from,forceRefresh = $forceUpdate,show = ${SeedlingStatusBar.isShowing}",
                    true
                )
                if (SeedlingStatusBar.isShowing) {
                    // Example: with forceUpdate false and createSeedlingInfo() equal to the stored
                    // seedlingInfo, nothing is sent; an info that differs is stored as the new
                    // baseline and sent as JSON.
                    val info = SeedlingStatusBar.createSeedlingInfo()
                    // forceUpdate 忽略变更检测，非 forceUpdate 检测数据确实变更后才发送
                    if (forceUpdate || SeedlingStatusBar.seedlingInfo != info) {
                        val json = info.toJson()
                        SeedlingStatusBar.seedlingInfo = info
                        SeedlingAction.refreshData(json)
                    }
                }
            }
        }
    }


    /**
     * 释放所有资源，重置为未注册状态
     * 在服务结束时调用
     */
    fun release() {
        if (SeedlingAction.isSupportSeedling()) {
            executeStitchRequest(
                StitchRequest(StitchRequest.Builder("SeedlingAction", "unRegisterResultCallBack")),
                Unit::class.java
            )
        }
        // Detaching here balances observeForever in onReadyService; a LiveData keeps a forever
        // observer until it is removed explicitly.
        screenStateLiveData.removeObserver(screenObserver)
        cachedScreenLocked = null
        isRegistered = false
        FluidCardStatusBar.showTimer.cancelTimer()
        FluidCardStatusBar.hideTimer.cancelTimer()
        // 倒计时收起期间保留显示状态
        if (!FluidCardStatusBar.isHideCardTimerRun) {
            FluidCardStatusBar.showState = FluidCardStatusBar.ShowState.DEFAULT
        }
        // Clearing seedlingInfo means the next change check in refreshSeedlingData cannot match a
        // stale value.
        SeedlingStatusBar.seedlingInfo = null
        SeedlingStatusBar.isShowing = false
        // 重置旧状态栏显示标志
        OldStatusBarController.isShowing = false
    }

    /**
     * Timers and card data are reset before init. SeedlingInitAction then registers callbacks in
     * process and the screen observer is attached. release later detaches the observer and
     * unregisters the result callback.
     */
    override fun onReadyService() {
        FluidCardStatusBar.releaseTimerAndData("screenReady", false)
        if (SeedlingAction.isSupportSeedling()) {
            executeStitchRequest(
                StitchRequest(StitchRequest.Builder("SeedlingAction", "init")),
                Unit::class.java
            )
        }
        SeedlingAction.invokeInProcess(SeedlingInitAction)
        screenStateLiveData.observeForever(screenObserver)
    }

    override fun onRecordStatusChange(status: Int) {
        // 录音状态变化：控制状态栏显示/隐藏
        showOrHideStatusBar("statusChange", null)
    }

    /**
     * Skipped while the screen is locked; the non-forced refresh sends seedling data only when it
     * differs from the last info sent.
     */
    override fun onWaveStateChange(from: Int) {
        if (!isScreenLocked()) {
            refreshSeedlingData("waveChange", false)
        }
    }

    /**
     * Only a visible fluid card is refreshed here, and only with the screen unlocked; the seedling
     * bar is not touched.
     */
    override fun onRecordCallConnected() {
        if (isScreenLocked()) return
        if (!FluidCardStatusBar.isVisible(true)) return
        FluidCardStatusBar.refreshSeedlingData("audioConnection")
    }

    override fun onConfigurationChanged() {
        DebugUtil.d(TAG, "onConfigurationChanged")
        if (isScreenLocked()) return
        // Forced, so the bar gets new data even when createSeedlingInfo() matches the last info
        // sent.
        refreshSeedlingData("configurationChange", true)
    }


    /**
     * dismissStatusBar must run first because it relies on OldStatusBarController.isShowing, which
     * release resets; reversing the order would skip the legacy hide broadcast.
     */
    override fun onCloseService() {
        val context = BaseApplication.getAppContext()
        dismissStatusBar(context, "serviceEnd")
        release()
    }

    override fun onMarkDataChange(what: Int, arg2: Int) {
        DebugUtil.d(TAG, "onMarkDataChange")
        // 3 表示标记重命名
        if (what == 3) {
            DebugUtil.d(TAG, "onMarkDataChange action = rename, just return")
            return
        }
        if (isScreenLocked()) return
        if (!FluidCardStatusBar.isVisible(true)) return
        FluidCardStatusBar.refreshSeedlingData("markChange")
    }

    override fun onRecordNameSet(recordName: String) { /* no-op */
    }

    override fun onDirectRecordingOffByMicChanged() {
    }

    /**
     * Only saveFileName is forwarded; state and e go unused because showOrHideStatusBar reads
     * SaveFileStateHolder directly.
     */
    override fun onSaveFileStateChange(state: Int, saveFileName: String, e: RecoverableSecurityException?) {
        showOrHideStatusBar("saveFileStateChanged", saveFileName)
    }
}
