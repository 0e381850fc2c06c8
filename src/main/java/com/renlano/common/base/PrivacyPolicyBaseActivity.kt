/*
 * Base activity that forwards lifecycle, state-saving and configuration events to a lazily created
 * privacy policy delegate. On each resume it decides whether to stop that delegate or to show the
 * function guide. The choice comes from PermissionUtils.getNextAction(): 0 stops the delegate,
 * while 1 and 2 show the guide and report a next step to
 * afterCheckAndShowPrivacyPolicyDialogOnResume. Subclasses override that method together with
 * onAgreeClick, canShowOpenAllFilePermissionOnResume and policyType. The function guide delegate
 * comes from a component request that an interceptor may answer before a reflective call is made;
 * a null result is retried on the next call.
 */
package com.renlano.common.base

import android.content.res.Configuration
import android.os.Bundle
import com.renlano.base.BaseActivity
import com.renlano.base.utils.BaseUtil
import com.renlano.common.R
import com.renlano.common.permission.PermissionUtils
import app.action.RecordPrivacyManager
import component.ClassResolver
import component.InstanceProvider
import app.interceptor.Interceptor
import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import privacy.FunctionGuideDelegate
import app.privacy3.LifecycleDelegate
import app.privacy3.PrivacyPolicyCallback
import app.privacy3.PrivacyPolicyFactory
import result.ResultHolder
import app.stitch.StitchRequest
import logging.ErrorLog
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

open class PrivacyPolicyBaseActivity : BaseActivity(), PrivacyPolicyCallback {



    /**
     * Created on first use by getPrivacyPolicyDelegate and reused after that.
     */
    var mIPrivacyPolicyDelegate: LifecycleDelegate? = null
    /**
     * Set by getFunctionGuideDelegate; it stays null, and is rebuilt on the next call, whenever
     * creation yields no delegate.
     */
    var iFunctionGuideDelete: FunctionGuideDelegate? = null

    /**
     * The links of the user notice: span 0 opens the privacy policy, span 1 the personal
     * information collection list.
     */
    override fun onClickSpan(span: Int) {
        // Any other span value is ignored.
        when (span) {
            0 -> RecordPrivacyManager.openRecordPrivacy(this, R.string.privacy_policy_settings_policy_key)
            1 -> RecordPrivacyManager.openRecordPrivacy(this, R.string.privacy_policy_settings_collection_key)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The delegate writes its state before the superclass saves the bundle; restore runs the
        // other way round, after the superclass.
        onPrivacyPolicySaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        onPrivacyPolicyRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        // The delegate's onResume runs before the superclass resume, and the show check runs after
        // it.
        checkAndDismissPrivacyPolicyDialog()
        super.onResume()
        checkAndShowPrivacyPolicyDialog()
    }

    override fun onDestroy() {
        // getPrivacyPolicyDelegate creates the delegate here if none exists yet, only to pause it.
        getPrivacyPolicyDelegate()?.onPause()
        super.onDestroy()
    }

    /**
     * Receives 1 on Android R or later when canShowOpenAllFilePermissionOnResume allows it, and 2
     * in every other case, including next action 2.
     */
    open fun afterCheckAndShowPrivacyPolicyDialogOnResume(nextAction: Int) {
    }

    open fun canShowOpenAllFilePermissionOnResume(): Boolean {
        return true
    }

    open fun onAgreeClick() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onPrivacyPolicyConfigurationChanged(newConfig)
    }

    open fun checkAndDismissPrivacyPolicyDialog() {
        getPrivacyPolicyDelegate()?.onResume()
    }

    open fun checkAndShowPrivacyPolicyDialog() {
        // Next-action values other than 0, 1 and 2 do nothing.
        when (PermissionUtils.getNextAction()) {
            0 -> {
                getPrivacyPolicyDelegate()?.let { delegate ->
                    delegate.onStop()
                }
            }

            1 -> {
                // Unless isEXP is true, the guide waits until the permission update has been
                // applied; until then the delegate is stopped and no next step is reported.
                if (!BaseUtil.isEXP() && !PermissionUtils.checkPermissionUpdateAlreadyApply(this)) {
                    getPrivacyPolicyDelegate()?.onStop()
                    return
                }
                getFunctionGuideDelegate()?.show()
                if (BaseUtil.isAndroidROrLater() && canShowOpenAllFilePermissionOnResume()) {
                    afterCheckAndShowPrivacyPolicyDialogOnResume(1)
                } else {
                    afterCheckAndShowPrivacyPolicyDialogOnResume(2)
                }
            }

            2 -> {
                // Same gate as case 1.
                if (!BaseUtil.isEXP() && !PermissionUtils.checkPermissionUpdateAlreadyApply(this)) {
                    getPrivacyPolicyDelegate()?.onStop()
                    return
                }
                getFunctionGuideDelegate()?.show()
                afterCheckAndShowPrivacyPolicyDialogOnResume(2)
                return
            }
        }
    }

    override fun onPrivacyPolicyFail(msg: Int) {
    }

    open fun onPrivacyPolicyConfigurationChanged(newConfig: Configuration) {
        getPrivacyPolicyDelegate()?.onConfigurationChanged(newConfig)
    }

    open fun onPrivacyPolicySaveInstanceState(outState: Bundle) {
        getPrivacyPolicyDelegate()?.onSaveState(outState)
    }

    open fun policyType(): Int {
        return 0
    }

    open fun onPrivacyPolicyRestoreInstanceState(savedInstanceState: Bundle) {
        getPrivacyPolicyDelegate()?.onRestoreState(savedInstanceState)
    }

    fun hasConvertPermission(): Boolean {
        // False when no delegate can be created.
        return getPrivacyPolicyDelegate()?.hasConvertPermission() ?: false
    }

    open fun getFunctionGuideDelegate(): FunctionGuideDelegate? {
        if (iFunctionGuideDelete == null) {
            // Handed to the guide: true means the user agreed and calls onAgreeClick, while false
            // reruns the resume check, which can show the guide again.
            val callback: (Boolean) -> Unit = { key ->
                if (key) {
                    onAgreeClick()
                } else {
                    checkAndShowPrivacyPolicyDialog()
                }
            }
            var delegate: FunctionGuideDelegate? = null
            // 通过组件反射调用创建功能引导代理，拦截器可直接给出结果
            if (PrivacyPolicyFactory.isEnabled()) {
                val builder = StitchRequest.Builder("PrivacyPolicy", "newFunctionGuideDelegate")
                // The activity and the callback become the parameters of the
                // newFunctionGuideDelegate call.
                val request = ActionFactory.buildRequest(builder, arrayOf<Any?>(this, callback), builder)
                val componentClass = ClassResolver.getComponentClass(request.componentName)
                val result = ResultHolder()
                val interceptors = ArrayList<Interceptor>()
                InterceptorChain.addDefaultInterceptors(interceptors)
                // The first interceptor that returns true ends the loop, and whatever it put in
                // result is used in place of the reflective call.
                val iterator = InterceptorChain.mergedIterator(request.interceptors, interceptors, request.interceptors)
                var intercepted = false
                while (iterator.hasNext()) {
                    if (iterator.next().intercept(request, result)) {
                        intercepted = true
                        break
                    }
                }
                if (!intercepted) {
                    val method = ReflectHelper.findMethod(componentClass, request.actionName)
                    if (method == null) {
                        Logger2.logMessage(
                            "actionMethod is null ", request.componentName,
                            ",action = ", request.actionName, "message"
                        )
                    } else {
                        val isStatic = Modifier.isStatic(method.modifiers)
                        // A static method is invoked with no receiver; otherwise InstanceProvider
                        // supplies the component instance, and a missing one is only logged.
                        val target: Any? = if (isStatic) {
                            null
                        } else {
                            InstanceProvider.getInstance(request.componentName, componentClass)
                        }
                        if (!isStatic && target == null) {
                            ErrorLog.logMissingInstance()
                        } else {
                            try {
                                val params = request.params
                                // Without params the method is called with no arguments.
                                val value = if (params != null) {
                                    ReflectHelper.invokeMethod(method, target, params)
                                } else {
                                    method.invoke(target)
                                }
                                // A return value of any other type is dropped and leaves result
                                // unset.
                                if (value is FunctionGuideDelegate) {
                                    result.value = value
                                }
                            } catch (e: IllegalAccessException) {
                                // Each failure is logged and leaves the delegate null.
                                ErrorLog.logError("StitchManager", "execute", e)
                            } catch (e: InvocationTargetException) {
                                ErrorLog.logError("StitchManager", "execute", e)
                            } catch (e: Exception) {
                                ErrorLog.logError("StitchManager", "execute", e)
                            }
                        }
                    }
                }
                // Null when neither an interceptor nor the reflective call set a value.
                delegate = result.value as FunctionGuideDelegate?
            }
            iFunctionGuideDelete = delegate
        }
        return iFunctionGuideDelete
    }

    fun getLastShowPolicyDialogType(): Int? {
        return getPrivacyPolicyDelegate()?.getLastShowPolicyDialogType()
    }

    open fun getPrivacyPolicyDelegate(): LifecycleDelegate? {
        if (mIPrivacyPolicyDelegate == null) {
            // policyType() is read only when the delegate is first created, so a later change has
            // no effect on an existing delegate.
            mIPrivacyPolicyDelegate = PrivacyPolicyFactory.createDelegate(
                this,
                policyType(),
                this
            )
        }
        return mIPrivacyPolicyDelegate
    }

    override fun onPrivacyPolicySuccess(type: Int) {
        // Only success types 1, 2, 3, 4 and 8 show the guide and call onAgreeClick; other types
        // are ignored.
        if (type in intArrayOf(1, 2, 3, 4, 8)) {
            getFunctionGuideDelegate()?.show()
            onAgreeClick()
        }
    }

    companion object {
        @JvmStatic
        var syncPrivacyDialogShowingType: Int? = null

    }
}
