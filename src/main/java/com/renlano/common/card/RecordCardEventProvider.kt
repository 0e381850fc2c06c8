/*
 * Receives calls from card hosts and turns them into recorder actions. call() rejects any caller
 * outside three fixed host packages, maps the method name to a click handler, then passes the call
 * to the superclass. The handlers skip fast repeated clicks and check recorder state through
 * RecorderViewModelBridge before they start, toggle, mark or save. A card creation error triggers
 * a reflective action dispatch. That dispatch resolves a component class, lets global and request
 * interceptors stop it, finds the action method, gets an instance if the method is not static, and
 * invokes it.
 */
package com.renlano.common.card

import android.os.Binder
import android.os.Bundle
import android.text.TextUtils
import com.oplus.pantanal.seedling.SeedlingCardEventProvider
import com.oplus.pantanal.seedling.bean.CardCreateErrorBean
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.card.api.SeedlingSdkApi
import com.renlano.common.databean.MarkMetaData
import component.ClassResolver
import component.InstanceProvider
import util.InterceptorChain
import util.ReflectHelper
import app.interceptor.Interceptor
import logging.ErrorLog
import org.json.JSONObject
import recorder.bridge.RecorderViewModelBridge
import result.ResultHolder
import app.stitch.StitchRequest
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

class RecordCardEventProvider : SeedlingCardEventProvider() {

    companion object {
        private const val TAG: String = "RecordCardEventProvider"

        private const val SYSTEM_UI_PKG_NAME: String = "com.android.systemui"

        private const val ASSISTANT_PKG_NAME: String = "com.coloros.assistantscreen"

        private const val LAUNCHER_PKG_NAME: String = "com.android.launcher"

        private const val CALL_METHOD_START_RECORD_SERVICE = "startOrPause"

        private const val CALL_METHOD_ADD_LABEL = "addLabel"

        private const val CALL_METHOD_RECORD_SAVE = "saveAudio"

        private const val CALL_METHOD_SWITCH_RECORD_STATUS = "pauseOrResume"

        private const val FROM_CREATE_SEEDLING_CARD_ERROR = "CreateSeedlingCardError"
    }

    /**
     * Apart from the log line, nothing happens when the bridge is disabled.
     */
    override fun onCardCreateErrorInfo(cardErrorInfo: CardCreateErrorBean) {
        DebugUtil.d(TAG, "onCardCreateErrorInfo: cardErrorInfo = $cardErrorInfo", true)
        if (RecorderViewModelBridge.isEnabled) {
            // 通过反射调用录音组件的 showOrHideStatusBar
            val request = StitchRequest.Builder("RecorderViewModelAction", "showOrHideStatusBar")
                .withArgs(FROM_CREATE_SEEDLING_CARD_ERROR)
                .let { StitchRequest(it) }
            val componentClass = ClassResolver.resolve(request.componentName)
            val result = ResultHolder()
            val interceptors = ArrayList<Interceptor>()
            InterceptorChain.addGlobalInterceptors(interceptors)
            interceptors.addAll(request.interceptors)
            // Global interceptors run before the request's own. The first one that returns true
            // ends the method, and no lookup or invocation follows.
            for (interceptor in interceptors) {
                if (interceptor.intercept(request, result)) {
                    return
                }
            }
            val method = ReflectHelper.findMethod(componentClass, request.actionName)
            if (method == null) {
                ErrorLog.w("actionMethod is null ${request.componentName},action = ${request.actionName}")
                return
            }
            var instance: Any? = null
            // A static method is invoked with a null receiver. An instance method needs an object
            // from InstanceProvider, and a missing one is logged and stops the call.
            if (!Modifier.isStatic(method.modifiers)) {
                instance = InstanceProvider.get(request.componentName, componentClass)
                if (instance == null) {
                    ErrorLog.logInstanceNull()
                    return
                }
            }
            // Each failure is logged rather than thrown, so errors in the invoked action never
            // reach the card framework. A returned value is kept only when it is a Void instance.
            try {
                val params = request.params
                val value = if (params != null) {
                    method.invoke(instance, *params)
                } else {
                    method.invoke(instance)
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
    }

    override fun onServiceClose(serviceId: String?, reason: String?) {
        DebugUtil.d(TAG, "onServiceClose: serviceId = $serviceId ,reason = $reason")
    }

    /**
     * An unlisted caller gets a RuntimeException instead of a bundle. Method names other than the
     * four constants still reach super.call, as do the handled ones after their handler runs.
     */
    override fun call(authority: String, method: String, arg: String?, extras: Bundle?): Bundle? {
        DebugUtil.i(TAG, "---call method = $method, caller = $callingPackage", true)
        if (!checkPackageAuth()) {
            DebugUtil.e(TAG, "package name not match")
            throw RuntimeException("package name not match")
        }
        when (method) {
            CALL_METHOD_ADD_LABEL -> {
                onClickMarkBtn()
            }
            CALL_METHOD_START_RECORD_SERVICE -> {
                onClickRecordBtnFromSmallCard()
            }
            CALL_METHOD_SWITCH_RECORD_STATUS -> {
                onClickRecordBtn()
            }
            CALL_METHOD_RECORD_SAVE -> {
                onClickSaveBtn()
            }
        }
        return super.call(method, arg, extras)
    }

    /**
     * TextUtils.equals returns false for a null package, so a call with no known caller fails this
     * check.
     */
    private fun checkPackageAuth(): Boolean {
        val packageName = callingPackage
        return (TextUtils.equals(packageName, SYSTEM_UI_PKG_NAME)
                || TextUtils.equals(packageName, ASSISTANT_PKG_NAME)
                || TextUtils.equals(packageName, LAUNCHER_PKG_NAME))
    }
    /**
     * saveClick is set before the service check, so it becomes true even when the save stops
     * early. updateJsonDataForDoneState clears it.
     */
    private fun onClickSaveBtn() {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        RecordSeedlingSmallCardWidgetProvider.saveClick = true
        if (!RecorderViewModelBridge.hasInitRecorderService()) {
            DebugUtil.w(TAG, "onClickSaveBtn " +
                    "hasInitRecorderService false", false)
            return
        }
        BuryingPoint.addClickSaveRecord("6")
        SeedlingSdkApi.osVersion.onSeedlingCardShowChangeWhenSave(true)
        RecorderViewModelBridge.saveRecordInfo(4)
    }

    /**
     * The guards run in order: debounce, service ready, already recording, mark count below the
     * limit (a toast explains when it is reached), and marking enabled. Only then is a mark added.
     */
    private fun onClickMarkBtn() {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        if (!RecorderViewModelBridge.hasInitRecorderService()) {
            return
        }
        if (!RecorderViewModelBridge.isAlreadyRecording()) {
            return
        }
        if (RecorderViewModelBridge.checkMarkDataMoreThanMax()) {
            ToastManager.showShortToast(context, R.string.photo_mark_recommend_mark_limit)
            return
        }
        if (!RecorderViewModelBridge.isMarkEnabledFull()) {
            return
        }
        //addMarkInfo
        val identity: Long = Binder.clearCallingIdentity()
        RecorderViewModelBridge.addMark(MarkMetaData())
        Binder.restoreCallingIdentity(identity)
        SeedlingCardBuryPointUtil.addSeedlingCardMarkBtnClickEvent()
    }

    /**
     * When a recording exists, this toggles it. Otherwise the card is pushed the recording icon
     * and 00:00 first, the animation flag is reset, and the service is started with extras asking
     * it to record at once without a snackbar.
     */
    private fun onClickRecordBtnFromSmallCard() {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        if (RecorderViewModelBridge.isAlreadyRecording()) {
            RecorderViewModelBridge.switchRecorderStatus("")
        } else {
            val jsonData = JSONObject()
            JsonUtils.updateJsonDataForRecordBtn(jsonData)
            RecordSeedlingSmallCardWidgetProvider.forceRefreshSeedlingData(source = jsonData)
            RecordSeedlingSmallCardWidgetProvider.animationInProgress = false
            BuryingPoint.addClickSmallCardToRecord()
            RecorderViewModelBridge.startRecorderService {
                it.putExtra("launchFrom", "smallCard")
                it.putExtra("service_auto_start_record", true)
                it.putExtra("need_show_snackbar", false)
            }
        }
    }

    /**
     * When checkModeCanRecord(true) refuses, the click is dropped; the log marks this as the
     * in-call case.
     */
    private fun onClickRecordBtn() {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        if (!RecorderViewModelBridge.checkModeCanRecord(true)) {
            DebugUtil.w(TAG, "onClickRecordBtn, but is in call", false)
            return
        }
        RecorderViewModelBridge.switchRecorderStatus("")
        SeedlingCardBuryPointUtil.addSeedlingCardFluidRecordBtnClickEvent()
    }

}
