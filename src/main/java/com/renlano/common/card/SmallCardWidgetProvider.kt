/*
 * Connects one card widget type to CardWidgetAction2, which keeps the set of active widget codes.
 * Create, observe, resume and subscribe callbacks add codes to it, and unsubscribe removes them.
 * Subscribe and unsubscribe also update the small-card counters in CardPointStaticsUtil. call()
 * sends host method calls through a request for the "callFromSmallCard" action of the "CardAction"
 * component: interceptors run first, then the action method is invoked by reflection. A Bundle
 * from either step is the answer, and without one the call falls back to the superclass.
 */
package com.renlano.common.card

import app.action.CardWidgetAction2
import android.content.Context
import android.os.Bundle
import com.oplus.cardwidget.serviceLayer.AppCardWidgetProvider
import com.oplus.cardwidget.util.getCardType
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.CardPointStaticsUtil
import component.ClassResolver
import component.InstanceProvider
import app.interceptor.Interceptor
import logging.ErrorLog
import result.ResultHolder
import app.stitch.StitchRequest
import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

open class SmallCardWidgetProvider : AppCardWidgetProvider() {
    companion object {
        const val CARD_TAG = "SmallCardWidgetProvider"
    }

    /**
     * Maps the card type taken from widgetCode to a layout asset name; any other card type yields
     * an empty string.
     */
    override fun getCardLayoutName(widgetCode: String): String {
        DebugUtil.i(CARD_TAG, "getCardLayoutName,widgetCode = $widgetCode")
        return when (getCardType(widgetCode)) {
            222220090 -> "small_card.json"
            else -> ""
        }
    }

    override fun onCardCreate(context: Context, widgetCode: String) {
        super.onCardCreate(context, widgetCode)
        DebugUtil.i(CARD_TAG, "onCardCreate,widgetCode = $widgetCode")
        CardWidgetAction2.addWidgetCodes(widgetCode)
    }

    /**
     * Each observed code is registered through the same addWidgetCodes path that onCardCreate
     * uses.
     */
    override fun onCardsObserve(context: Context, widgetCodes: MutableList<String>) {
        super.onCardsObserve(context, widgetCodes)
        DebugUtil.i(CARD_TAG, "onCardsObserve,widgetCodes = ${widgetCodes.toTypedArray()}")
        widgetCodes.forEach {
            CardWidgetAction2.addWidgetCodes(it)
        }
    }

    override fun onPause(context: Context, widgetCode: String) {
        DebugUtil.i(CARD_TAG, "onPause,widgetCode = $widgetCode")
        super.onPause(context, widgetCode)
    }

    /**
     * Registers the code through the resume-specific addWidgetCodesOnResume rather than
     * addWidgetCodes.
     */
    override fun onResume(context: Context, widgetCode: String) {
        DebugUtil.i(CARD_TAG, "onResume,widgetCode = $widgetCode")
        CardWidgetAction2.addWidgetCodesOnResume(widgetCode)
    }

    override fun subscribed(context: Context, widgetCode: String) {
        DebugUtil.i(CARD_TAG, "subscribed,widgetCode = $widgetCode")
        super.subscribed(context, widgetCode)
        // Subscribe adds a small-card event and unSubscribed removes one, so the two counter calls
        // stay paired.
        CardPointStaticsUtil.addSmallCardEvent()
        CardWidgetAction2.addWidgetCodesOnResume(widgetCode)
    }

    override fun unSubscribed(context: Context, widgetCode: String) {
        DebugUtil.i(CARD_TAG, "unSubscribed,widgetCode = $widgetCode")
        super.unSubscribed(context, widgetCode)
        CardPointStaticsUtil.removeSmallCardEvent()
        CardWidgetAction2.removeWidgetCodeOnPause(widgetCode)
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        DebugUtil.i(CARD_TAG, "method = $method, extras = $extras")
        // When the permission check fails, nothing is dispatched and the host gets null, not the
        // superclass answer.
        if (!checkCallPermission()) return null

        // Null extras or a missing key both give an empty card code, which is still passed to the
        // action.
        val cardCode = extras?.getString("key_widget_code") ?: ""
        var result: Bundle? = null
        // While CardWidgetAction2 is disabled, result stays null and the call falls through to
        // super.call.
        if (CardWidgetAction2.isEnabled()) {
            // Runs "callFromSmallCard" of the CardAction component; an interceptor may answer first
            val builder = StitchRequest.Builder("CardAction", "callFromSmallCard")
            // The host's method name and the card code become the two parameters of the reflective
            // call.
            val request = ActionFactory.buildWithParams(builder, arrayOf<Any?>(method, cardCode), builder)
            val componentClass = ClassResolver.resolve(request.componentName)
            val holder = ResultHolder()
            val interceptors = ArrayList<Interceptor>()
            // Global interceptors are collected into a fresh list and then merged with the
            // request's own interceptors for iteration.
            InterceptorChain.addGlobalInterceptors(interceptors)
            val requestInterceptors = request.interceptors
            val iterator = InterceptorChain.mergeAndIterate(requestInterceptors, interceptors, requestInterceptors)
            var intercepted = false
            while (iterator.hasNext()) {
                // The first interceptor that returns true stops the loop and skips reflection;
                // whatever it left in holder becomes the result.
                if ((iterator.next() as Interceptor).intercept(request, holder)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val actionMethod = ReflectHelper.findMethod(componentClass, request.actionName)
                if (actionMethod == null) {
                    Logger2.logConcat("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    // A static action method is invoked with no receiver. Otherwise an instance
                    // comes from InstanceProvider, and a missing one is reported and nothing is
                    // invoked.
                    val target: Any? = if (isStatic) null else InstanceProvider.getInstance(request.componentName, componentClass)
                    if (!isStatic && target == null) {
                        ErrorLog.reportNullInstance()
                    } else {
                        try {
                            val params = request.params
                            // Without params the method is invoked with no arguments.
                            val returned = if (params != null) {
                                ReflectHelper.invokeMethod(actionMethod, target, params)
                            } else {
                                actionMethod.invoke(target)
                            }
                            // A return value that is not a Bundle is ignored, so holder keeps its
                            // previous value (possibly null).
                            if (returned is Bundle) {
                                holder.value = returned
                            }
                        } catch (e: IllegalAccessException) {
                            // Each exception is logged and swallowed, so a failing action leaves
                            // holder empty and the call falls back to super.call.
                            ErrorLog.logError("StitchManager", "execute", e)
                        } catch (e: InvocationTargetException) {
                            ErrorLog.logError("StitchManager", "execute", e)
                        } catch (e: Exception) {
                            ErrorLog.logError("StitchManager", "execute", e)
                        }
                    }
                }
            }
            result = holder.value as Bundle?
        }
        // A null result from any path above, whether disabled, intercepted without a value, or
        // failed, defers to the superclass implementation.
        return result ?: super.call(method, arg, extras)
    }
}
