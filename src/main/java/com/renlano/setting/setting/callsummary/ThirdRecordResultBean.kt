/*
 * Carries the third-party record switch state, summary version and summary availability as a kept
 * data class, while its companion answers the same questions directly. The switch is read from a
 * content provider, and summary support comes from the boolean or int metadata of other packages.
 * Summary availability comes from the summary component through the same stitch dispatch used
 * elsewhere: interceptors first, then a reflective call whose Boolean return is kept. The checks
 * return true only after all their conditions pass, and most failing checks log a warning naming
 * the cause. The companion also builds intents that open the settings of the record app and of the
 * assistant app.
 */
package com.renlano.setting.setting.callsummary

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.Keep
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.MetaDataUtils
import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import result.ResultHolder
import app.interceptor.Interceptor
import logging.ErrorLog
import component.ClassResolver
import component.InstanceProvider
import app.stitch.StitchRequest
import summary.SummaryActions
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

@Keep
data class ThirdRecordResultBean(
        val stateOn: Boolean,
        val supportSummaryVersion: Int,
        val summaryAvailable: Boolean
) {
    companion object {
        private const val TAG = "ThirdRecordResultBean"
        private const val THIRD_APP_RECORD_AUTHORITY =
            "content://com.oplus.thirdapp.toogle.status"
        private const val THIRD_APP_RECORD_SETTINGS_ACTION =
            "com.oplus.third.app.record.settings"

        //1 recorder, 2 third，3 global
        const val SUPPORT_SUMMARY_VERSION_RECORD = 1
        const val SUPPORT_SUMMARY_VERSION_THIRD_SUMMARY = 2
        const val SUPPORT_SUMMARY_VERSION_GLOBAL_SUMMARY = 3
        const val PACKAGE_NAME_THIRD_APP_RECORD = "com.oplus.audiomonitor"
        /**
         * Only the open value counts: the switch check compares against 1 and treats 0, other
         * numbers and non-numeric text as off.
         */
        private const val DEFAULT_VALUE_SWITCH_CLOSE = 0
        private const val DEFAULT_VALUE_SWITCH_OPEN = 1

        private const val PACKAGE_NAME_ASSISTANT = "com.coloros.accessibilityassistant"
        private const val PACKAGE_NAME_TRANSLATE = "com.coloros.translate.engine"
        private const val SUMMARY_SUPPORT_THIRD_SUMMARY = "third_call_summary_support"
        private const val SUMMARY_SUPPORT_GLOBAL = "global_summary_support"
        private const val ASSISTANT_APP_SETTINGS_ACTION = "action.oplus.accessibilityassistant.global.settings"
        private const val SETTING_VALUE_AUTO_SMART_VOICE_SWITCH = "auto_smart_voice_switch_status"


        @JvmStatic
        fun isThirdRecordSwitchStateOn() = checkThirdRecordSwitchOn()

        @JvmStatic
        fun isThirdRecordSupportSummary() = checkThirdRecordSummarySupport()

        @JvmStatic
        fun isAssistantThirdAppSupportSummary(context: Context) = checkAssistantSupportSummary(context)

        @JvmStatic
        fun isThirdRecordSummaryAvailable() = checkThirdRecordSummaryAvailable()

        @JvmStatic
        fun isSupportGlobalSummary(context: Context) = checkGlobalSummarySupport(context)

        @JvmStatic
        fun isGlobalSummaryAvailable() = checkGlobalSummaryAvailable()

        /**
         * The provider reports the switch through getType on the authority URI, and that type
         * string is parsed as an int. Example: "1" gives true, "0" gives false, and null or "on"
         * parse to null and give false. Any throwable is caught and the result is false; it is
         * logged only when ActionFactory can extract an error from it.
         */
        private fun checkThirdRecordSwitchOn(): Boolean {
            try {
                val value = BaseApplication.getAppContext().contentResolver
                    .getType(Uri.parse(THIRD_APP_RECORD_AUTHORITY))?.toIntOrNull()
                if (value != null && value == DEFAULT_VALUE_SWITCH_OPEN) {
                    return true
                }
                return false
            } catch (throwable: Throwable) {
                val error = ActionFactory.extractError(throwable)
                if (error != null) {
                    ActionFactory.logFailure(
                        "isThirdRecordSwitchStateOn error ",
                        error,
                        TAG
                    )
                }
                return false
            }
        }

        /**
         * Reads the third_call_summary_support flag from the record app's metadata; a false flag
         * is logged as a warning.
         */
        private fun checkThirdRecordSummarySupport(): Boolean {
            val context = BaseApplication.getAppContext()
            val isSupportThirdRecordSummary = MetaDataUtils.getMetaDataBoolean(
                context,
                PACKAGE_NAME_THIRD_APP_RECORD,
                SUMMARY_SUPPORT_THIRD_SUMMARY
            )
            if (!isSupportThirdRecordSummary) {
                DebugUtil.w(TAG, "isSupportThirdRecordSummary false by metaData")
                return false
            }
            return true
        }

        /**
         * The assistant and the translate engine packages must both declare the same flag. The
         * checks run in that order and the first false logs and returns, so the translate flag is
         * not read when the assistant flag is false.
         */
        private fun checkAssistantSupportSummary(context: Context): Boolean {
            val isAssistantApLSupportThirdSummary =
                MetaDataUtils.getMetaDataBoolean(
                    context,
                    PACKAGE_NAME_ASSISTANT,
                    SUMMARY_SUPPORT_THIRD_SUMMARY
                )
            if (!isAssistantApLSupportThirdSummary) {
                DebugUtil.w(TAG, "isAssistantThirdAppSupportSummary assistant false ")
                return false
            }
            val isTranslateAppSupportThirdSummary =
                MetaDataUtils.getMetaDataBoolean(
                    context,
                    PACKAGE_NAME_TRANSLATE,
                    SUMMARY_SUPPORT_THIRD_SUMMARY
                )
            if (!isTranslateAppSupportThirdSummary) {
                DebugUtil.w(TAG, "isAssistantThirdAppSupportSummary translate false")
                return false
            }
            return true
        }

        /**
         * Availability needs the metadata support first, checked through the public wrapper with
         * the application context, and then a true answer from the summary component.
         */
        private fun checkThirdRecordSummaryAvailable(): Boolean {
            if (!ThirdRecordResultBean.isAssistantThirdAppSupportSummary(BaseApplication.getAppContext())) {
                DebugUtil.w(TAG, "isThirdRecordSummaryAvailable false by metaData")
                return false
            }
            val context = BaseApplication.getAppContext()
            val isSupportThirdRecordSummary = if (SummaryActions.isSummaryEnabled()) {
                // Ask the summary component through the stitch action
                val builder = StitchRequest.Builder("SummaryAction", "isSupportThirdRecordSummary")
                // The context is passed as the request's parameter array for the action method.
                val request = ActionFactory.buildRequest(builder, arrayOf<Any?>(context), builder)
                val clazz = ClassResolver.resolve(request.componentName)
                val result = ResultHolder()
                val interceptors = ArrayList<Interceptor>()
                InterceptorChain.addGlobalInterceptors(interceptors)
                val requestInterceptors = request.interceptors
                val iterator = InterceptorChain.mergeIterator(requestInterceptors, interceptors, requestInterceptors)
                var intercepted = false
                while (iterator.hasNext()) {
                    // As in the other stitch calls, the first interceptor returning true ends the
                    // loop and the reflective call is skipped.
                    if ((iterator.next() as Interceptor).intercept(request, result)) {
                        intercepted = true
                        break
                    }
                }
                if (!intercepted) {
                    val method = ReflectHelper.findMethod(clazz, request.actionName)
                    if (method == null) {
                        Logger2.logMissingMethod("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                    } else {
                        val isStatic = Modifier.isStatic(method.modifiers)
                        // Static action methods run with a null receiver; instance methods need
                        // InstanceProvider to return an object, or nothing is invoked.
                        val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, clazz)
                        if (!isStatic && instance == null) {
                            ErrorLog.logInstanceNull()
                        } else {
                            try {
                                val params = request.params
                                val value = if (params != null) {
                                    method.invoke(instance, *params)
                                } else {
                                    method.invoke(instance)
                                }
                                if (value is Boolean) {
                                    result.value = value
                                }
                            } catch (e: IllegalAccessException) {
                                ErrorLog.error("StitchManager", "execute", e)
                            } catch (e: InvocationTargetException) {
                                ErrorLog.error("StitchManager", "execute", e)
                            } catch (e: Exception) {
                                ErrorLog.error("StitchManager", "execute", e)
                            }
                        }
                    }
                }
                (result.value as Boolean?) ?: false
            } else {
                false
            }
            if (!isSupportThirdRecordSummary) {
                DebugUtil.w(TAG, "isThirdRecordSummaryAvailable false by not support")
                return false
            }
            return true
        }

        /**
         * Both packages must publish a global summary version of at least 1 in their int metadata.
         * Example: assistant 2 and translate 0 fail at the second check, while 1 and 1 pass.
         */
        private fun checkGlobalSummarySupport(context: Context): Boolean {
            val isAssistantSupportGlobalSummaryVersion =
                MetaDataUtils.getMetaDataInt(
                    context,
                    PACKAGE_NAME_ASSISTANT,
                    SUMMARY_SUPPORT_GLOBAL
                )
            if (isAssistantSupportGlobalSummaryVersion < 1) {
                DebugUtil.w(TAG, "isSupportGlobalSummary assistant false ")
                return false
            }
            val isTranslateSupportGlobalSummaryVersion =
                MetaDataUtils.getMetaDataInt(
                    context,
                    PACKAGE_NAME_TRANSLATE,
                    SUMMARY_SUPPORT_GLOBAL
                )
            if (isTranslateSupportGlobalSummaryVersion < 1) {
                DebugUtil.w(TAG, "isSupportGlobalSummary translate false")
                return false
            }
            return true
        }

        /**
         * Unlike the third-record check, there is no metadata precondition here; only the summary
         * component's answer decides.
         */
        private fun checkGlobalSummaryAvailable(): Boolean {
            val context = BaseApplication.getAppContext()
            val isSupportGlobalSummary = if (SummaryActions.isSummaryEnabled()) {
                // Ask the summary component through the stitch action
                val builder = StitchRequest.Builder("SummaryAction", "isSupportGlobalSummary")
                val request = ActionFactory.buildRequest(builder, arrayOf<Any?>(context), builder)
                val clazz = ClassResolver.resolve(request.componentName)
                val result = ResultHolder()
                val interceptors = ArrayList<Interceptor>()
                InterceptorChain.addGlobalInterceptors(interceptors)
                val requestInterceptors = request.interceptors
                val iterator = InterceptorChain.mergeIterator(requestInterceptors, interceptors, requestInterceptors)
                var intercepted = false
                while (iterator.hasNext()) {
                    if ((iterator.next() as Interceptor).intercept(request, result)) {
                        intercepted = true
                        break
                    }
                }
                if (!intercepted) {
                    val method = ReflectHelper.findMethod(clazz, request.actionName)
                    if (method == null) {
                        Logger2.logMissingMethod("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                    } else {
                        val isStatic = Modifier.isStatic(method.modifiers)
                        val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, clazz)
                        if (!isStatic && instance == null) {
                            ErrorLog.logInstanceNull()
                        } else {
                            try {
                                val params = request.params
                                val value = if (params != null) {
                                    method.invoke(instance, *params)
                                } else {
                                    method.invoke(instance)
                                }
                                if (value is Boolean) {
                                    result.value = value
                                }
                            } catch (e: IllegalAccessException) {
                                ErrorLog.error("StitchManager", "execute", e)
                            } catch (e: InvocationTargetException) {
                                ErrorLog.error("StitchManager", "execute", e)
                            } catch (e: Exception) {
                                ErrorLog.error("StitchManager", "execute", e)
                            }
                        }
                    }
                }
                (result.value as Boolean?) ?: false
            } else {
                false
            }
            if (!isSupportGlobalSummary) {
                DebugUtil.w(TAG, "isGlobalSummaryAvailable false by not support")
                return false
            }
            return true
        }


        @JvmStatic
        fun getJumpSettingIntentOfThirdApp(): Intent {
            val settingIntent = Intent()
            settingIntent.`package` =
                PACKAGE_NAME_THIRD_APP_RECORD
            settingIntent.action = THIRD_APP_RECORD_SETTINGS_ACTION
            return settingIntent
        }

        @JvmStatic
        fun getJumpSettingIntentOfAssistant(): Intent {
            val settingIntent = Intent()
            settingIntent.`package` = PACKAGE_NAME_ASSISTANT
            settingIntent.action = ASSISTANT_APP_SETTINGS_ACTION
            return settingIntent
        }
    }
}
