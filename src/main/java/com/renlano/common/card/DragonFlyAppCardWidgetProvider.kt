/*
 * Serves the recorder card as a card widget provider. It reports observed and subscribed widget
 * codes to CardWidgetAction2, picks the layout file by card type, and answers calls from the card.
 * A call must pass a permission check. If CardWidgetAction2 is enabled, the call is then routed by
 * reflection to the "callFromDragonFlyCard" action of the "CardAction" component, unless an
 * interceptor claims it first. A Bundle produced that way becomes the reply; otherwise the base
 * provider's call answers.
 */
package com.renlano.common.card

import app.action.CardWidgetAction2

import android.content.Context
import android.os.Bundle

import com.oplus.cardwidget.serviceLayer.AppCardWidgetProvider
import com.oplus.cardwidget.util.getCardType
import com.renlano.base.utils.DebugUtil

import result.ResultHolder

import app.interceptor.Interceptor

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

import logging.ErrorLog

import component.ClassResolver
import component.InstanceProvider

import app.stitch.StitchRequest

import util.InterceptorChain
import util.Logger2
import util.ReflectHelper

class DragonFlyAppCardWidgetProvider : AppCardWidgetProvider() {

	companion object {
		const val CARD_TAG = "DragonFlyAppCardWidgetProvider"
	}

	/**
	 * The body is empty and super is not called, so the base class's onResume does not run for
	 * this provider.
	 */
	override fun onResume(context: Context, widgetCode: String) {
	}

	override fun onCardsObserve(context: Context, widgetCodes: List<String>) {
		super.onCardsObserve(context, widgetCodes)
		DebugUtil.i(CARD_TAG, "onCardsObserve,widgetCodes = ${widgetCodes.toTypedArray().contentToString()}")
		widgetCodes.forEach {
			CardWidgetAction2.addWidgetCodes(it)
		}
	}

	override fun getCardLayoutName(widgetCode: String): String {
		DebugUtil.i(CARD_TAG, "getCardLayoutName,widgetCode = $widgetCode")
		// Only card type 777770016 gets a layout; every other widget code gets an empty name.
		return if (widgetCode.getCardType() == 777770016) {
			"dragon_fly_recorder_card.json"
		} else {
			""
		}
	}

	override fun subscribed(context: Context, widgetCode: String) {
		super.subscribed(context, widgetCode)
		// The base class handles the subscription first, then the code is added to
		// CardWidgetAction2; unSubscribed below removes it the same way.
		CardWidgetAction2.addWidgetCodesOnResume(widgetCode)
	}

	override fun unSubscribed(context: Context, widgetCode: String) {
		super.unSubscribed(context, widgetCode)
		CardWidgetAction2.removeWidgetCodeOnPause(widgetCode)
	}

	override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
		if (!checkCallPermission()) {
			return null
		}
		// If extras or the key is missing, the widget code becomes "", and that empty code is
		// still logged and forwarded.
		val widgetCode = extras?.getString("widgetCode") ?: ""
		DebugUtil.i(CARD_TAG, "method = $method, widgetCode = $widgetCode")
		var result: Bundle? = null
		if (CardWidgetAction2.isEnabled()) {
			// Route the call to the "CardAction" component unless an interceptor handles it
			val request = StitchRequest.Builder("CardAction", "callFromDragonFlyCard")
				.withArgs(method, widgetCode)
				.let { StitchRequest(it) }
			val componentClass = ClassResolver.getComponentClass(request.componentName)
			val resultHolder = ResultHolder()
			val interceptors = ArrayList<Interceptor>()
			// Default interceptors are added before the request's own. any stops at the first
			// interceptor that returns true, so a default interceptor can end the call before a
			// request interceptor runs.
			InterceptorChain.addDefaultInterceptors(interceptors)
			interceptors.addAll(request.interceptors)
			val intercepted = interceptors.any { it.intercept(request, resultHolder) }
			if (!intercepted) {
				val actionMethod = ReflectHelper.findMethod(componentClass, request.actionName)
				if (actionMethod == null) {
					Logger2.logMessage("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
				} else {
					val isStatic = Modifier.isStatic(actionMethod.modifiers)
					// A static action is invoked with a null receiver. An instance action needs an
					// object from InstanceProvider, and if none is returned the error is logged
					// and nothing is invoked.
					val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, componentClass)
					if (!isStatic && instance == null) {
						ErrorLog.logNullInstance()
					} else {
						// Any exception from invoke is logged and swallowed, so a failing action
						// leaves no result and the call falls back to super.call.
						try {
							val params = request.params
							// The request's params, built from method and widgetCode, are spread
							// as the arguments; with no params the method is invoked with no
							// arguments.
							val invokeResult = if (params != null) {
								actionMethod.invoke(instance, *params)
							} else {
								actionMethod.invoke(instance)
							}
							// A non-Bundle return value is dropped, and resultHolder.value is left
							// as it was.
							if (invokeResult is Bundle) {
								resultHolder.value = invokeResult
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
			}
			// Whatever an interceptor or the action stored in the holder is read back as the
			// reply.
			result = resultHolder.value as Bundle?
		}
		// A null result falls back to the base provider. This happens when the feature is
		// disabled, when an interceptor stored nothing, or when the action was not found or
		// failed.
		return result ?: super.call(method, arg, extras)
	}
}
