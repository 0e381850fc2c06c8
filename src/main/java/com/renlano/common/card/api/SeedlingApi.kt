/*
 * Provides a singleton of @Command entry points for seedling cards and the status bar. It holds
 * one nullable SeedingCardProcess that init creates and release clears. Most commands forward to
 * that process through safe calls, so before init or after release they do nothing and their
 * callbacks are never invoked. Capability checks and result-callback registration go straight to
 * SeedlingSdkApi. Data refreshes push JSON directly to the two seedling widget providers.
 */
package com.renlano.common.card.api

import android.content.Context
import annotation.Command
import com.renlano.base.utils.DebugUtil
import com.renlano.common.card.JsonUtils
import com.renlano.common.card.RecordSeedlingCardWidgetProvider
import com.renlano.common.card.RecordSeedlingSmallCardWidgetProvider
import com.renlano.common.card.SeedingCardProcess
import com.renlano.common.utils.CoroutineUtils
import org.json.JSONException
import org.json.JSONObject

object SeedlingApi {

    private const val TAG = "SeedlingApi"

    /**
     * Null before init and after release; every mSeedingCardProcess?. call below becomes a no-op
     * then.
     */
    var mSeedingCardProcess: SeedingCardProcess? = null

    @JvmStatic
    @Command("getCardServiceId")
    fun getCardServiceId(): String {
        DebugUtil.d(TAG, "getCardServiceId")
        return "268451941"
    }

    @JvmStatic
    @Command("init")
    fun init() {
        DebugUtil.d(TAG, "init  mSeedingCardProcess")
        // The process is created and its handler thread initialised in the same call, before any
        // command can post work to it.
        mSeedingCardProcess = SeedingCardProcess()
        mSeedingCardProcess?.initHandlerThread()
    }


    @JvmStatic
    @Command("isSupportSystemSendIntent")
    fun isSupportSystemSendIntent(context: Context): Boolean {
        return SeedlingSdkApi.isSupportSystemSendIntent(context)
    }

    @JvmStatic
    @Command("isSupportFluidCloud")
    fun isSupportFluidCloud(context: Context): Boolean {
        return SeedlingSdkApi.isSupportFluidCloud(context)
    }

    @JvmStatic
    @Command("initSupportFluidCardCallback")
    fun initSupportFluidCardCallback(
        context: Context,
        callback: (Boolean, Boolean) -> Unit
    ) {
        // The SDK's first flag is compared with true, so a null value reaches the caller as false.
        SeedlingSdkApi.initSupportFluidCardCallback(context) { a, b -> callback(a == true, b) }
    }

    @JvmStatic
    @Command("do_action_in_process")
    fun doActionInThread(callback: () -> Unit) {
        mSeedingCardProcess?.doActionInThread(callback)
    }
    
    /**
     * Reports 2 for fluid cloud, 1 for system send intent, otherwise 0. Fluid cloud is checked
     * first, so a device supporting both reports 2.
     */
    @JvmStatic
    fun getStatusBarSupportTypeDirectly(
        context: Context,
        callback: (Int) -> Unit
    ) {
        when {
            SeedlingSdkApi.isSupportFluidCloud(context) -> {
                callback.invoke(2)
            }
            SeedlingSdkApi.isSupportSystemSendIntent(context) -> {
                callback.invoke(1)
            }
            else -> {
                callback.invoke(0)
            }
        }
    }
    

    /**
     * Same query as above but posted to the process thread; with no process the callback is never
     * called.
     */
    @JvmStatic
    @Command("getStatusBarSupportType")
    fun getStatusBarSupportType(
        context: Context,
        callback: (Int) -> Unit
    ) {
        mSeedingCardProcess?.doActionInThread {
            getStatusBarSupportTypeDirectly(context, callback)
        }
    }



    @JvmStatic
    @Command("showSeedlingStatusBar")
    fun sendShowSeedlingStatusBar(
        extraJsonData: JSONObject? = null,
        resultConsumerAction: ((Boolean) -> Unit)? = null
    ) {
        DebugUtil.d(TAG, "sendShowSeedlingStatusBar")
        mSeedingCardProcess?.sendShowSeedlingStatusBar(extraJsonData, resultConsumerAction)
    }

    @JvmStatic
    @Command("hideSeedlingStatusBar")
    fun sendHideSeedlingStatusBar(
        forceDismiss: Boolean = false,
        resultConsumerAction: ((Boolean) -> Unit)? = null
    ) {
        DebugUtil.d(TAG, "sendHideSeedlingStatusBar, forceDismiss= $forceDismiss")
        // A forced dismiss bypasses the process and hides the bar via the SDK in an IO coroutine
        // from the main scope, so it also runs after release.
        if (forceDismiss) {
            CoroutineUtils.doInIOThread(
                {
                    SeedlingSdkApi.hideSeedlingStatusBar(null)
                },
                CoroutineUtils.getMainScope()
            )
        } else {
            mSeedingCardProcess?.sendHideSeedlingStatusBar(resultConsumerAction)
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    @Command("refreshSeedlingData")
    fun refreshSeedlingData(jsonData: JSONObject?) {
        DebugUtil.d(TAG, "refreshSeedlingData, jsonData length = ${jsonData?.length()}")
        // The same JSON object is handed to both the large and the small seedling providers.
        RecordSeedlingCardWidgetProvider.refreshSeedlingData(jsonData = jsonData)
        RecordSeedlingSmallCardWidgetProvider.refreshSeedlingData(source = jsonData)
    }

    @JvmStatic
    @Command("updateCardData")
    fun sendUpdateCardData(card: Any, jsonData: JSONObject, updateAllCards: Boolean) {
        DebugUtil.d(TAG, "sendUpdateCardData, updateAll = $updateAllCards")
        mSeedingCardProcess?.sendUpdateCardData(card, jsonData, updateAllCards)
    }

    @JvmStatic
    @Command("registerResultCallBack")
    fun registerResultCallBack() {
        DebugUtil.d(TAG, "registerResultCallBack")
        SeedlingSdkApi.registerResultCallBack()
    }

    @JvmStatic
    @Throws(JSONException::class)
    @Command("unRegisterResultCallBack")
    fun unRegisterResultCallBack() {
        DebugUtil.d(TAG, "unRegisterResultCallBack")
        // An empty object filled with the initial-state fields resets the small card before the
        // process unregisters its callback.
        val jsonObject = JSONObject()
        JsonUtils.updateJsonDataForInitState(jsonObject)
        RecordSeedlingSmallCardWidgetProvider.refreshSeedlingData(source = jsonObject)
        mSeedingCardProcess?.unRegisterResultCallBack()
    }

    @JvmStatic
    @Command("release")
    fun release() {
        DebugUtil.d(TAG, "release")
        // The process is released before the reference is cleared, after which hasReleased returns
        // true.
        mSeedingCardProcess?.release()
        mSeedingCardProcess = null
    }

    /**
     * Also true before the first init, since the field starts as null.
     */
    @JvmStatic
    fun hasReleased() = mSeedingCardProcess == null

}
