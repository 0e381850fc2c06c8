/*
 * Drives a recording card through the Seedling SDK. showSeedlingStatusBar sends a START intent for
 * the status-bar action, updateCardData pushes card data with display options, and
 * hideSeedlingStatusBar sends END; registerResultCallBack subscribes to that action's results.
 * Support checks are cached in volatile nullable flags, so the SDK is asked at most once per flag
 * once a value is stored. updateCardData rewrites the shared showHostMapLocal on every call, and
 * show/hide reset the osVersion status-bar state before sending.
 */
package com.renlano.common.card.api

import android.content.Context
import recorder.bridge.RecorderViewModelBridge
import com.oplus.pantanal.seedling.bean.CancelPanelActionConfigEnum
import com.oplus.pantanal.seedling.bean.PanelActionEnum
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum
import com.oplus.pantanal.seedling.bean.SeedlingIntent
import com.oplus.pantanal.seedling.bean.SeedlingIntentFlagEnum
import com.oplus.pantanal.seedling.intent.IIntentResultCallBack
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import com.oplus.pantanal.seedling.util.SeedlingTool
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.common.card.version.OSVersion
import com.renlano.common.card.version.OSVersion14
import com.renlano.common.card.version.OSVersion15
import notification.NotificationHelper
import org.json.JSONObject

object SeedlingSdkApi {
    /**
     * Source tag handed to RecorderViewModelBridge when an update is dropped because the card must
     * be hidden.
     */
    private const val FROM_UPDATE_SAVE_FILE_SMALL = "clickSaveAndDismiss"
    private const val SEEDLING_ACTION_STATUS_BAR = "pantanal.intent.business.app.system.RECORD"
    /**
     * Null means not yet asked; it is filled by isSupportFluidCloud or by the async callback in
     * initSupportFluidCardCallback.
     */
    @Volatile
    private var isSupportFluidCloud: Boolean? = null
    private const val TAG = "SeedlingSdkApi"
    @Volatile
    private var isSupportSystemSend: Boolean? = null

    /**
     * Lock screen uses exactly one host: Notification when the fluid entry feature is on,
     * otherwise StatusBar. The choice is fixed on first access.
     */
    private val lockScreenShowHostMapLocal: Map<SeedlingHostEnum, Boolean> by lazy {
        if (FeatureOption.isEnableCardFluidEntry()) {
            mapOf(
                    SeedlingHostEnum.StatusBar to false,
                    SeedlingHostEnum.Notification to true
            )
        } else {
            mapOf(
                    SeedlingHostEnum.StatusBar to true,
                    SeedlingHostEnum.Notification to false
            )
        }
    }

    /**
     * Mutable because updateCardData overwrites the StatusBar entry on each update; the
     * Notification entry keeps the value picked on first access.
     */
    private val showHostMapLocal: MutableMap<SeedlingHostEnum, Boolean> by lazy {
        if (FeatureOption.isEnableCardFluidEntry()) {
            mutableMapOf(
                    SeedlingHostEnum.StatusBar to true,
                    SeedlingHostEnum.Notification to true)
        } else {
            mutableMapOf(
                    SeedlingHostEnum.StatusBar to true,
                    SeedlingHostEnum.Notification to false)
        }

    }

    /**
     * Evaluated once; a null id leaves notificationIdList unset in the card options.
     */
    private val currentId: Int? by lazy {
        NotificationHelper.getNotificationId(NotificationHelper.getNotificationMode(false), 3)
    }

    /**
     * One instance shared by every call: OSVersion15 on Android V or later, else OSVersion14.
     */
    val osVersion: OSVersion by lazy {
        if (BaseUtil.isAndroidVOrLater()) {
            OSVersion15()
        } else {
            OSVersion14()
        }
    }

    @JvmStatic
    fun hideSeedlingStatusBar(callBack: ((Boolean) -> Unit)? = null) {
        // Any exception is only logged, and the callback is then never invoked.
        try {
            DebugUtil.d(TAG, "hideSeedlingStatusBar start", true)
            osVersion.resetShowStatusBar()
            SeedlingTool.sendSeedling(
                BaseApplication.getAppContext(),
                SeedlingIntent(
                    action = SEEDLING_ACTION_STATUS_BAR,
                    flag = SeedlingIntentFlagEnum.END
                ),
                object : IIntentResultCallBack {
                    override fun onIntentResult(action: String, flag: Int, result: Boolean) {
                        DebugUtil.d(TAG, "hideSeedlingStatusBar callback, action= $action, flag = $flag, result = $result", true)
                        callBack?.invoke(result)
                    }
                })
        } catch (throwable: Throwable) {
            DebugUtil.e(TAG, "hideSeedlingStatusBar: message = ${throwable.message}")
        }
    }

    @JvmStatic
    fun isSupportFluidCloud(context: Context): Boolean {
        // The feature switch is checked before the cache, so a disabled feature returns false
        // without querying or caching.
        if (!FeatureOption.isEnableFluidEntry()) {
            return false
        }
        val hasCard = this.isSupportFluidCloud ?: SeedlingTool.isSupportFluidCloud(context).also {
            this.isSupportFluidCloud = it
        }
        return hasCard
    }

    @JvmStatic
    fun isSupportSystemSendIntent(context: Context): Boolean {
        if (BaseUtil.isEXP()) {//海外版本关闭小卡片
            return false
        }

        if (FeatureOption.hasDisableSystemSeeding()) return false

        // Only reached when both gates pass; the first SDK answer is cached for later calls.
        return this.isSupportSystemSend
            ?: SeedlingTool.isSupportSystemSendIntent(context).also {
                isSupportSystemSend = it
            }
    }

    @JvmStatic
    fun registerResultCallBack() {
        DebugUtil.d(TAG, "registerResultCallBack")
        try {
            // Results are registered only for the status-bar action used by show and hide.
            SeedlingTool.registerResultCallBack(BaseApplication.getAppContext(), arrayOf(SEEDLING_ACTION_STATUS_BAR))
        } catch (throwable: Throwable) {
            DebugUtil.e(TAG, "registerAndTryCatch message = ${throwable.message}")
        }
    }

    /**
     * 更新卡片数据并显示状态栏
     */
    @JvmStatic
    fun showSeedlingStatusBar(originData: String? = null, callBack: ((Boolean) -> Unit)? = null) {
        try {
            DebugUtil.d(TAG, "showSeedlingStatusBar start, originData= $originData", true)
            osVersion.resetShowStatusBar()
            // Malformed JSON throws here, so no intent is sent and the callback is not invoked.
            val intentJsonData = if (originData != null) JSONObject(originData) else null
            SeedlingTool.sendSeedling(
                BaseApplication.getAppContext(),
                SeedlingIntent(
                    action = SEEDLING_ACTION_STATUS_BAR,
                    flag = SeedlingIntentFlagEnum.START,
                    data = intentJsonData
                ),
                object : IIntentResultCallBack {
                    override fun onIntentResult(action: String, flag: Int, result: Boolean) {
                        DebugUtil.d(TAG, "showSeedlingStatusBar callback, action= $action, flag = $flag, result = $result", true)
                        callBack?.invoke(result)
                    }
                })
        } catch (throwable: Throwable) {
            DebugUtil.e(TAG, "showSeedlingStatusBar: message = ${throwable.message}")
        }
    }

    @JvmStatic
    fun unRegisterResultCallBack() {
        DebugUtil.d(TAG, "unRegisterResultCallBack")
        try {
            SeedlingTool.unRegisterResultCallBack(BaseApplication.getAppContext())
        } catch (throwable: Throwable) {
            DebugUtil.e(TAG, "unRegisterResultCallBack message = ${throwable.message}")
        }
    }

    /**
     *  更新卡片数据
     *  @param card 卡片信息
     *  @param originData 卡片数据原始JsonData
     *  @param isFullUpdate 是否全量更新，为false时调用updateData，否则调用updateAllCardData
     */
    @JvmStatic
    fun updateCardData(card: SeedlingCard?, originData: String?, isFullUpdate: Boolean?) {
        // A null card is ignored silently.
        if (card == null) return
        try {
            val jsonData = if (originData != null) JSONObject(originData) else null
            val upkVersionCode = card.upkVersionCode
            //jsonData不为空，且showG1 = false
            val isShowKGStatus = jsonData != null && !jsonData.optBoolean(KEY_SHOW_RECORD_VIEW, true)
            val pageId: String
            val panelActionConfig: Map<PanelActionEnum, CancelPanelActionConfigEnum>
            //点击或者滑动取消时，小卡片消失
            val remindType: Int
            // Saved state: sliding or tapping outside dismisses the card instead of retracting it.
            if (isShowKGStatus) {
                panelActionConfig = mutableMapOf(
                    PanelActionEnum.PANEL_SLIDE to CancelPanelActionConfigEnum.Disappear,
                    PanelActionEnum.OUTSIDE_CLICK to CancelPanelActionConfigEnum.Disappear
                )
                // Status-bar visibility comes from osVersion here, whereas the other branch forces
                // it on.
                showHostMapLocal[SeedlingHostEnum.StatusBar] = osVersion.getShowStatusBar()
                // When osVersion says the card must go, the status bar is force-hidden and no
                // update reaches the SDK.
                if (osVersion.needHideSeedlingCard()) {
                    RecorderViewModelBridge.recordStatusBarForceHide(FROM_UPDATE_SAVE_FILE_SMALL)
                    return
                }
                // Example: upkVersionCode 3000001 selects pages/savePage, while 3000000 keeps
                // pages/index.
                pageId = if (upkVersionCode >= FLUID_CLOUD_2_CODE) FLUID_CLOUD_RECORDE_END else FLUID_CLOUD_RECORDE
                remindType = 0x0000000D
            } else {
                panelActionConfig = mutableMapOf(
                    PanelActionEnum.PANEL_SLIDE to CancelPanelActionConfigEnum.Retract,
                    PanelActionEnum.OUTSIDE_CLICK to CancelPanelActionConfigEnum.Retract
                )
                remindType = 0
                pageId = FLUID_CLOUD_RECORDE
                // Restores the StatusBar host that an earlier saved-state update may have turned
                // off.
                showHostMapLocal[SeedlingHostEnum.StatusBar] = true
            }
            val cardOptions = SeedlingCardOptions().apply {
                this.grade = 4
                this.milestone = true
                this.notificationIdList = if (currentId != null) arrayListOf(currentId!!) else null
                this.lockScreenShowHostMap = lockScreenShowHostMapLocal
                this.showHostMap = showHostMapLocal
                this.panelActionConfigMap = panelActionConfig
                this.remindType = remindType
                this.pageId = pageId
            }
            DebugUtil.d(TAG, "refreshSeedlingData: jsonData = $jsonData, cardOptions = $cardOptions", true)
            // Only an explicit false gives a partial update; true or null both send the full card
            // data.
            if (isFullUpdate == false) {
                SeedlingTool.updateData(card, jsonData, cardOptions)
            } else {
                SeedlingTool.updateAllCardData(card, jsonData, cardOptions)
            }
        } catch (throwable: Throwable) {
            // Bad JSON or SDK errors end here, and the card is left as it was.
            DebugUtil.e(TAG, "updateAllCardData: message = ${throwable.message}")
        }
    }

    fun initSupportFluidCardCallback(context: Context, callback: (hasCache: Boolean?, result: Boolean) -> Unit) {
        // True when nothing is cached yet; only then is the SDK queried, so with a cached value
        // the callback is never called.
        val isCache = isSupportFluidCloud == null
        if (isCache) {
            SeedlingTool.isSupportFluidCloud(context) {
                DebugUtil.d(TAG, "isSupportFluidCloud callback result = $it", true)
                // The first argument is read before the new result is stored, so it is whatever
                // was cached at that moment, usually null.
                callback.invoke(isSupportFluidCloud, it)
                isSupportFluidCloud = it
            }
        }
    }

    private const val KEY_SHOW_RECORD_VIEW = "showG1"
    private const val FLUID_CLOUD_RECORDE = "pages/index"
    private const val FLUID_CLOUD_RECORDE_END = "pages/savePage"
    /**
     * upk version from which the saved-state card opens the save page instead of the index page.
     */
    private const val FLUID_CLOUD_2_CODE = 3000001

}
