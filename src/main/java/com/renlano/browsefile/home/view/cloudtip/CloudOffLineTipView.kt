/*
 * Builds the offline-cloud banner the same way as the guide tip, then, only when
 * SafeUtil.isSupported(), dispatches one named action through a reflective pipeline inside the
 * constructor. The tip widget gets three CloudOffLineTipListener instances carrying this view and
 * codes 0, 1 and 2, for the negative button, the positive button and a click on the tip itself.
 * The dispatch runs in order: build a request, resolve the action class, offer the request to the
 * interceptors, find the method by name, obtain an instance when the method is not static, and
 * invoke it.
 */
package com.renlano.browsefile.home.view.cloudtip

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import app.tips.BrowseAdapter
import cloud.SafeUtil
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import androidx.core.content.ContextCompat
import app.interceptor.Interceptor
import logging.ErrorLog
import component.ClassResolver
import component.InstanceProvider
import result.ResultHolder
import app.stitch.StitchRequest
import tiplistener.CloudOffLineTipListener
import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

@SuppressLint("ViewConstructor")
class CloudOffLineTipView(context: Context, val listener: BrowseAdapter) : FrameLayout(context) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        val tipDialog = COUIDefaultTopTips(context).apply {
            setStartIcon(ContextCompat.getDrawable(context, com.renlano.browsefile.R.drawable.ic_cloudkit_guide_tips))
            setTipsText(context.getString(com.renlano.common.R.string.cloud_offline_tip))
            setNegativeButton(context.getString(com.renlano.common.R.string.cloud_ignore))
            setPositiveButton(context.getString(com.renlano.common.R.string.see_detail))
            setNegativeButtonListener(CloudOffLineTipListener(this@CloudOffLineTipView, DEFAULT_VALUE))
            setPositiveButtonListener(CloudOffLineTipListener(this@CloudOffLineTipView, 1))
            setOnClickListener(CloudOffLineTipListener(this@CloudOffLineTipView, 2))
        }
        addView(tipDialog)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Top margin is dp25 from the base module, bottom dp4, start and end zero.
        layoutParams = (layoutParams as LayoutParams).apply {
            setMargins(
                DEFAULT_VALUE, context.resources.getDimensionPixelOffset(com.renlano.base.R.dimen.dp25),
                DEFAULT_VALUE, context.resources.getDimensionPixelOffset(com.renlano.common.R.dimen.dp4)
            )
        }
        if (SafeUtil.isSupported()) {
            // Run the "writeOfflineTipShowTime" action by reflection unless an interceptor consumes it
            run {
                val builder = StitchRequest.Builder("CloudOffLineAction", "writeOfflineTipShowTime")
                // The context is the only argument supplied. The returned request carries the
                // componentName, actionName, params and interceptors that every later step reads.
                val request = ActionFactory.build(builder, arrayOf<Any?>(context), builder)
                val actionClass = ClassResolver.resolve(request.componentName)
                val result = ResultHolder()
                // Default interceptors go into a fresh list, and the iterator walks them together
                // with the request's own. The first intercept that returns true stops the loop and
                // skips the reflective call entirely.
                val interceptors = ArrayList<Interceptor>()
                InterceptorChain.addDefaults(interceptors)
                val requestInterceptors = request.interceptors
                val iterator = InterceptorChain.iterate(requestInterceptors, interceptors, requestInterceptors)
                var intercepted = false
                while (iterator.hasNext()) {
                    if ((iterator.next() as Interceptor).intercept(request, result)) {
                        intercepted = true
                        break
                    }
                }
                if (intercepted) {
                    return@run
                }
                // The method is looked up by action name only. Null means nothing matched, and the
                // action is dropped with a warning.
                val method = ReflectHelper.findMethod(actionClass, request.actionName)
                if (method == null) {
                    Logger2.warn("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                    return@run
                }
                var target: Any? = null
                // A static method is invoked with a null receiver. An instance method needs an
                // object from InstanceProvider, keyed by component name and class, and a missing
                // one is reported and ends the run.
                if (!Modifier.isStatic(method.modifiers)) {
                    target = InstanceProvider.obtain(request.componentName, actionClass)
                    if (target == null) {
                        ErrorLog.onInstanceMissing()
                        return@run
                    }
                }
                try {
                    val params = request.params
                    // A null params value falls back to a no-argument invoke. If the method
                    // declares parameters, reflection throws IllegalArgumentException, which the
                    // general catch below logs.
                    val invokeResult = if (params != null) {
                        ReflectHelper.invoke(method, target, params)
                    } else {
                        method.invoke(target)
                    }
                    if (invokeResult is Void) {
                        result.value = invokeResult
                    }
                } catch (e: IllegalAccessException) {
                    // All three handlers log with the same tag and method name, so an access
                    // error, an exception thrown inside the action and any other exception are
                    // recorded the same way.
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
