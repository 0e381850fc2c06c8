/*
 * Shows one privacy-policy settings page, chosen by an int extra on the launching intent, and
 * handles privacy-policy failures reported through the base activity. onCreate maps the extra to a
 * fragment. The fragment is either a numbered info fragment from PrivacyPolicyFactory or one
 * fetched from the privacy policy component by a stitch request. It is placed in root_layout with
 * the extra as its tag, and the activity finishes when no fragment comes back. Each stitch request
 * runs the same way: global and request interceptors go first, and any one returning true ends it;
 * otherwise the action method is found by name and invoked by reflection, and its return is kept
 * only when it has the expected type. On failure code 7 the activity clears grant state and
 * cancels convert tasks, then either clears permission status in a coroutine or refreshes its
 * fragment, found again by the same tag.
 */
package com.renlano.setting.privacypolicy

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.privacy.ClearPermissionGrantedCoroutine
import cloud.CloudSyncActions
import com.renlano.common.base.IFragmentCallback
import com.renlano.common.base.PrivacyPolicyBaseActivity
import com.renlano.common.permission.PermissionUtils
import com.renlano.setting.R
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import result.ResultHolder
import app.interceptor.Interceptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.ErrorLog
import app.playback3.PlaybackActions
import app.privacy3.LifecycleDelegate
import app.privacy3.PrivacyPolicyFactory
import component.ClassResolver
import component.InstanceProvider
import app.stitch.StitchRequest
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

class PrivacyPolicyActivity : PrivacyPolicyBaseActivity() {
    /**
     * Read on first use, which must come after the intent is attached. A missing extra falls back
     * to the general settings key, which takes the else branch in onCreate. Its string form is
     * also the fragment tag that refreshFragment looks up.
     */
    private val fragmentClassNameType: Int by lazy {
        intent.getIntExtra("fragment_class_name_type", com.renlano.common.R.string.privacy_policy_settings_key)
    }

    /**
     * Created only while the inherited field is still null, so one delegate is made and then
     * returned from that field; this activity and 0 are passed to the factory.
     */
    override fun getPrivacyPolicyDelegate(): LifecycleDelegate? {
        if (mIPrivacyPolicyDelegate == null) {
            mIPrivacyPolicyDelegate = PrivacyPolicyFactory.createDelegate(this, 0, this)
        }
        return mIPrivacyPolicyDelegate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The preference pages of this activity take their layout, with the toolbar, from this
        // theme; it must be in place before the fragments are restored in super.onCreate.
        theme.applyStyle(R.style.SettingPreferenceTheme, true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        // Example: the share key gives info fragment 2, collection gives 3 and policy gives 1; the
        // settings key and any other value take the component path.
        val fragment = when(fragmentClassNameType) {
            com.renlano.common.R.string.privacy_policy_settings_share_key -> {
                PrivacyPolicyFactory.createInfoFragment(2)
            }
            com.renlano.common.R.string.privacy_policy_settings_collection_key -> {
                PrivacyPolicyFactory.createInfoFragment(3)
            }
            com.renlano.common.R.string.privacy_policy_settings_policy_key -> {
                PrivacyPolicyFactory.createInfoFragment(1)
            }
            else -> {
                // With the component disabled the fragment is null and the activity finishes.
                if (PrivacyPolicyFactory.isEnabled()) {
                    // Ask the privacy policy component for its fragment through the stitch action
                    val request = StitchRequest(StitchRequest.Builder("PrivacyPolicy", "newPrivacyPolicyFragment"))
                    val clazz = ClassResolver.resolve(request.componentName)
                    val result = ResultHolder()
                    val interceptors = ArrayList<Interceptor>()
                    // The global interceptors are collected into a fresh list on each request and
                    // then merged with the request's own into one iterator.
                    InterceptorChain.addGlobalInterceptors(interceptors)
                    val requestInterceptors = request.interceptors
                    val iterator = InterceptorChain.mergeIterator(requestInterceptors, interceptors, requestInterceptors)
                    var intercepted = false
                    // The first interceptor that returns true stops the loop and skips the
                    // reflective call, so the fragment is whatever that interceptor left in
                    // result.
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
                            // A static action method is invoked with a null receiver; an instance
                            // method needs an object from InstanceProvider for this component and
                            // class, and is not called when none is returned.
                            val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, clazz)
                            if (!isStatic && instance == null) {
                                ErrorLog.logInstanceNull()
                            } else {
                                // Every failure from the call is only logged, which leaves
                                // result.value null and ends in finish.
                                try {
                                    val params = request.params
                                    val value = if (params != null) {
                                        method.invoke(instance, *params)
                                    } else {
                                        method.invoke(instance)
                                    }
                                    // A return value that is not a Fragment is dropped the same
                                    // way, so the activity also finishes.
                                    if (value is Fragment) {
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
                    result.value as Fragment?
                } else {
                    null
                }
            }
        }
        // replace swaps out whatever sits in root_layout; commit is asynchronous, so the fragment
        // is not yet attached when onCreate returns.
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.root_layout, fragment, fragmentClassNameType.toString())
                .commit()
        } else {
            finish()
        }
    }

    /**
     * The toolbar home arrow acts as back; the item is still passed on to super, and super's
     * return value is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only error code 7 is handled; any other code is ignored here.
     */
    override fun onPrivacyPolicyFail(errorCode: Int) {
        if (errorCode == 7) {
            PermissionUtils.clearConvertGrantedStatus()
            if (PlaybackActions.isPlaybackEnabled()) {
                // Cancel every running convert task through the playback stitch action
                val request = StitchRequest(StitchRequest.Builder("Playback", "cancelAllConvertTask"))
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
                // The result of this request is not read afterwards; the call is made for its
                // effect on convert tasks.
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
                                if (value is Void) {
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
            }

            // Becomes true only when the region is supported, the cloud sync component is enabled
            // and its action returns Boolean true. An interceptor stop with no value, a missing
            // method or instance, or a failed call all count as false.
            var isSupportCloudSync = false
            if (CloudSyncActions.isRegionSupported()) {
                val isSupported = if (CloudSyncActions.isCloudSyncEnabled) {
                    // Ask the cloud sync component whether its switch is supported
                    val request = StitchRequest(StitchRequest.Builder("CloudSync", "action_support_switch"))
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
                if (isSupported) {
                    isSupportCloudSync = true
                }
            }

            // With cloud sync support the clearing runs on the IO dispatcher in lifecycleScope, so
            // it is cancelled if the activity is destroyed first. Without that support the current
            // page is refreshed at once on the calling thread.
            if (isSupportCloudSync) {
                lifecycleScope.launch(Dispatchers.IO) {
                    ClearPermissionGrantedCoroutine.clearPermissionGrantedStatus(this@PrivacyPolicyActivity)
                }
            } else {
                refreshFragment()
            }
        }
    }

    /**
     * Finds the fragment by the tag set in onCreate; nothing happens if the fragment is missing or
     * does not implement IFragmentCallback.
     */
    fun refreshFragment() {
        val fragment = supportFragmentManager.findFragmentByTag(fragmentClassNameType.toString())
        if (fragment is IFragmentCallback) {
            fragment.onFragmentRefresh()
        }
    }

    /**
     * Gets the delegate, creating it first if needed, and calls its onDestroy instead of showing
     * any dialog.
     */
    override fun checkAndShowPrivacyPolicyDialog() {
        getPrivacyPolicyDelegate()?.onDestroy()
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
