/*
 * Hosts a questionnaire guide view inside a flat, rounded CardView and reaches the FeedBack and
 * Questionnaire components only through StitchRequest calls resolved at runtime. Each call builds
 * a request from a component name, an action name and an argument array, then lets the interceptor
 * chain claim it. If no interceptor claims it, the action method is found by reflection and
 * invoked with a null receiver (static) or an instance from InstanceProvider, and any failure is
 * logged instead of thrown. Construction passes the theme color to FeedBack and asks Questionnaire
 * for the guide view; when one comes back, it styles and adds the view, registers callbacks and
 * reserves space. updateSpace can run again later, and releaseSpace clears guideView, after which
 * updateSpace does nothing.
 */
package com.renlano.browsefile.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleCoroutineScope
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.renlano.common.R
import app.action.FeedBackAction
import app.interceptor.Interceptor
import logging.ErrorLog
import questionnaire.CdpCallback
import questionnaire.CdpFeatureSwitch
import questionnaire.QuestionnaireCallback
import component.ClassResolver
import component.InstanceProvider
import app.stitch.StitchRequest
import result.ResultHolder
import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

/**
 * The constructor needs a coroutine scope and a callback, so this view can only be built from
 * code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class QuestionnaireGuideTipView(
    context: Context,
    private val coroutineScope: LifecycleCoroutineScope,
    val callback: QuestionnaireCallback
) : CardView(context) {
    /**
     * Null when the Questionnaire switch is off, when initView yields no view, or after
     * releaseSpace.
     */
    private var guideView: View? = null

    /**
     * Never assigned, so setCDPCallback always receives null in this slot.
     */
    private val cdpCallback: CdpCallback? = null

    init {
        val attrColor = COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorPrimary)
        // Hands the theme color to the FeedBack component: interceptors first, then the action by reflection
        if (FeedBackAction.isSupported()) {
            val builder = StitchRequest.Builder("FeedBack", "setThemeColor")
            // The request carries the theme color as its single argument.
            val request = ActionFactory.buildRequest(builder, arrayOf<Any?>(attrColor), builder)
            val componentClass = ClassResolver.resolve(request.componentName)
            val holder = ResultHolder()
            val interceptors = ArrayList<Interceptor>()
            InterceptorChain.prepare(interceptors)
            // The first interceptor that returns true claims the request. Later interceptors and
            // the reflective call are then skipped.
            val iterator = InterceptorChain.iterator(request.interceptors, interceptors, request.interceptors)
            var intercepted = false
            while (iterator.hasNext()) {
                if ((iterator.next() as Interceptor).intercept(request, holder)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                // The action is looked up by name on the resolved component class. If no such
                // method exists, the call is only logged.
                val method = ReflectHelper.findMethod(componentClass, request.actionName)
                if (method == null) {
                    Logger2.logMessage("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                } else {
                    // Static methods are invoked with a null receiver. Instance methods need an
                    // object from InstanceProvider, and a missing one is logged and the call
                    // skipped.
                    val isStatic = (method.modifiers and Modifier.STATIC) != 0
                    val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, componentClass)
                    if (!isStatic && instance == null) {
                        ErrorLog.logNullInstance()
                    } else {
                        // Every exception from the call is logged and swallowed, so construction
                        // continues even when setThemeColor throws. With params, the call goes
                        // through ReflectHelper with the argument array; without them, the method
                        // is invoked with no arguments.
                        try {
                            val params = request.params
                            val result = if (params != null) {
                                ReflectHelper.invokeMethod(method, instance, params)
                            } else {
                                method.invoke(instance)
                            }
                            if (result is Void) {
                                holder.value = result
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

        // The guide view is created by the Questionnaire component
        guideView = if (CdpFeatureSwitch.isSupported()) {
            // initView receives the context and this card, and runs only when the CDP switch is
            // on. Otherwise guideView stays null and none of the setup below happens.
            val builder = StitchRequest.Builder("Questionnaire", "initView")
            val request = ActionFactory.buildRequest(builder, arrayOf<Any?>(context, this), builder)
            val componentClass = ClassResolver.resolve(request.componentName)
            val holder = ResultHolder()
            val interceptors = ArrayList<Interceptor>()
            InterceptorChain.prepare(interceptors)
            val iterator = InterceptorChain.iterator(request.interceptors, interceptors, request.interceptors)
            var intercepted = false
            while (iterator.hasNext()) {
                if ((iterator.next() as Interceptor).intercept(request, holder)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val method = ReflectHelper.findMethod(componentClass, request.actionName)
                if (method == null) {
                    Logger2.logMessage("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                } else {
                    val isStatic = (method.modifiers and Modifier.STATIC) != 0
                    val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, componentClass)
                    if (!isStatic && instance == null) {
                        ErrorLog.logNullInstance()
                    } else {
                        try {
                            val params = request.params
                            val result = if (params != null) {
                                ReflectHelper.invokeMethod(method, instance, params)
                            } else {
                                method.invoke(instance)
                            }
                            // The check also accepts null, so a null result is stored as the
                            // absence of a view.
                            if (result is View?) {
                                holder.value = result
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
            // The guide view is whatever the holder ends up with, either from a claiming
            // interceptor or from the invoked method. A non-View value would make this cast throw.
            holder.value as View?
        } else {
            null
        }
        // Styling, adding the view, registering callbacks and reserving space all happen only when
        // a guide view came back.
        guideView?.let {
            // The card adds no shadow or fill of its own, only 12 dp rounded corners around the
            // guide view.
            elevation = 0f
            setBackgroundColor(Color.TRANSPARENT)
            radius = context.resources.getDimension(R.dimen.dp12)
            addView(it)
            // Uses full-width, content-height FrameLayout params with a 16 dp top and 4 dp bottom
            // margin. They are assigned again after the margins change so the new values take
            // effect.
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val params = layoutParams as FrameLayout.LayoutParams
            params.setMargins(0, context.resources.getDimensionPixelOffset(R.dimen.dp16), 0, context.resources.getDimensionPixelOffset(R.dimen.dp4))
            layoutParams = params
            if (CdpFeatureSwitch.isSupported()) {
                val builder = StitchRequest.Builder("Questionnaire", "setCDPCallback")
                // Hands the guide view, the questionnaire callback and cdpCallback to
                // Questionnaire. Any result is ignored here.
                val request = ActionFactory.buildRequest(builder, arrayOf<Any?>(it, callback, cdpCallback), builder)
                val componentClass = ClassResolver.resolve(request.componentName)
                val holder = ResultHolder()
                val interceptors = ArrayList<Interceptor>()
                InterceptorChain.prepare(interceptors)
                val iterator = InterceptorChain.iterator(request.interceptors, interceptors, request.interceptors)
                var intercepted = false
                while (iterator.hasNext()) {
                    if ((iterator.next() as Interceptor).intercept(request, holder)) {
                        intercepted = true
                        break
                    }
                }
                if (!intercepted) {
                    val method = ReflectHelper.findMethod(componentClass, request.actionName)
                    if (method == null) {
                        Logger2.logMessage("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                    } else {
                        val isStatic = (method.modifiers and Modifier.STATIC) != 0
                        val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, componentClass)
                        if (!isStatic && instance == null) {
                            ErrorLog.logNullInstance()
                        } else {
                            try {
                                val callParams = request.params
                                val result = if (callParams != null) {
                                    ReflectHelper.invokeMethod(method, instance, callParams)
                                } else {
                                    method.invoke(instance)
                                }
                                if (result is View?) {
                                    holder.value = result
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
            // Space is reserved only after the guide view is attached and its callbacks are
            // registered.
            updateSpace()
        }
    }

    /**
     * Asks Questionnaire to update space for the guide view. It returns at once when guideView is
     * null, when the switch is off, when an interceptor claims the call, or when the method or
     * instance cannot be found.
     */
    fun updateSpace() {
        val it = guideView ?: return
        if (CdpFeatureSwitch.isSupported()) {
            val builder = StitchRequest.Builder("Questionnaire", "updateSpace")
            // Passes the lifecycle coroutine scope from the constructor together with the guide
            // view.
            val request = ActionFactory.buildRequest(builder, arrayOf<Any?>(coroutineScope, it), builder)
            val componentClass = ClassResolver.resolve(request.componentName)
            val holder = ResultHolder()
            val interceptors = ArrayList<Interceptor>()
            InterceptorChain.prepare(interceptors)
            val iterator = InterceptorChain.iterator(request.interceptors, interceptors, request.interceptors)
            var intercepted = false
            while (iterator.hasNext()) {
                if ((iterator.next() as Interceptor).intercept(request, holder)) {
                    intercepted = true
                    break
                }
            }
            // This method uses early returns instead of nesting, but it skips the call in the same
            // cases as the others.
            if (intercepted) {
                return
            }
            val method = ReflectHelper.findMethod(componentClass, request.actionName)
            if (method == null) {
                Logger2.logMessage("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                return
            }
            val isStatic = (method.modifiers and Modifier.STATIC) != 0
            val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, componentClass)
            if (!isStatic && instance == null) {
                ErrorLog.logNullInstance()
                return
            }
            try {
                val params = request.params
                val result = if (params != null) {
                    ReflectHelper.invokeMethod(method, instance, params)
                } else {
                    method.invoke(instance)
                }
                if (result is Boolean) {
                    holder.value = result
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

    /**
     * Unlike updateSpace, this runs even when guideView is already null and then passes null as
     * the only argument, so a second call sends releaseSpace with null.
     */
    fun releaseSpace() {
        val it = guideView
        if (CdpFeatureSwitch.isSupported()) {
            val builder = StitchRequest.Builder("Questionnaire", "releaseSpace")
            val request = ActionFactory.buildRequest(builder, arrayOf<Any?>(it), builder)
            val componentClass = ClassResolver.resolve(request.componentName)
            val holder = ResultHolder()
            val interceptors = ArrayList<Interceptor>()
            InterceptorChain.prepare(interceptors)
            val iterator = InterceptorChain.iterator(request.interceptors, interceptors, request.interceptors)
            var intercepted = false
            while (iterator.hasNext()) {
                if ((iterator.next() as Interceptor).intercept(request, holder)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val method = ReflectHelper.findMethod(componentClass, request.actionName)
                if (method == null) {
                    Logger2.logMessage("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                } else {
                    val isStatic = (method.modifiers and Modifier.STATIC) != 0
                    val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, componentClass)
                    if (!isStatic && instance == null) {
                        ErrorLog.logNullInstance()
                    } else {
                        try {
                            val params = request.params
                            val result = if (params != null) {
                                ReflectHelper.invokeMethod(method, instance, params)
                            } else {
                                method.invoke(instance)
                            }
                            if (result is Boolean) {
                                holder.value = result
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
        // Cleared whether or not the call went through, so any later updateSpace returns at once.
        guideView = null
    }
}
