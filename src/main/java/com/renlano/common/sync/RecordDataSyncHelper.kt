/*
 * Decides when recording data is synced again, either by a cloud sync or by a full comparison of
 * the stored records against media. chekLastRecordSyncOverOneHour reads the elapsed-realtime stamp
 * saved under key_last_enter_time. When more than an hour has passed, it calls trigRecordSync and
 * writes a new stamp. trigRecordSync passes a runnable to the CloudSync component through a
 * reflective Stitch request, and calls doMediaFullCompare when that request isn't handled. Setting
 * mIsInterceptFirstEnterSync to true sends trigRecordSync straight to that fallback, and
 * doMediaFullCompare sets it back to false. Each Stitch call here follows the same order: build
 * the request, run the interceptors, find the method, get an instance for non-static methods, then
 * invoke it.
 */
package com.renlano.common.sync

import app.action.RecordMediaCompareAction
import android.content.Context
import android.os.SystemClock
import cloud.CloudSyncActions
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.PrefUtil
import com.renlano.common.executor.ExecutorManager
import com.renlano.common.sync.db.RecordDataSync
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
import kotlin.math.abs

object RecordDataSyncHelper {
    const val TAG = "RecordDataSyncHelper"
    /**
     * When true, trigRecordSync skips the cloud path and calls doMediaFullCompare directly; each
     * doMediaFullCompare call clears it again.
     */
    var mIsInterceptFirstEnterSync = false

    /**
     * Returns true only when a stamp exists and lies more than 3,600,000 ms (one hour) from now;
     * in that case it also triggers a sync and restamps. Example: stamp 1,000,000 and now
     * 5,000,000 give a gap of 4,000,000, which is over 3,600,000, so the sync runs. With no stamp
     * (0), it only writes the first stamp and returns false. A gap within the hour leaves the
     * stamp unchanged, and null preferences return false.
     */
    @JvmStatic
    fun chekLastRecordSyncOverOneHour(): Boolean {
        val context = BaseApplication.getAppContext()
        val pref = PrefUtil.getSharedPreferences(context)
        pref?.apply {
            val lastEnterTime: Long = getLong("key_last_enter_time", 0)
            val intervalTime = SystemClock.elapsedRealtime() - lastEnterTime
            DebugUtil.i(TAG, "checkNeedSyncByLastEnterTime intervalTime: $intervalTime")
            return if (lastEnterTime != 0L) {
                // abs makes a stamp that is later than now also count by its size, since
                // elapsedRealtime counts from boot.
                if (abs(intervalTime) > 3600000L) {
                    DebugUtil.i(TAG, "checkNeedSyncByLastEnterTime over 1 hour")
                    trigRecordSync(context)
                    updateMediaCompareTime(context)
                    true
                } else {
                    false
                }
            } else {
                DebugUtil.i(TAG, "checkNeedSyncByLastEnterTime is zero")
                updateMediaCompareTime(context)
                false
            }
        }
        return false
    }

    /**
     * Clears the intercept flag on the caller's thread, then runs a full media sync on the
     * record-data-sync executor. If getRecordDataSyncExecutor returns null, nothing runs.
     */
    @JvmStatic
    fun doMediaFullCompare() {
        DebugUtil.i(TAG, "doMediaFullCompare, mIsInterceptFirstEnterSync $mIsInterceptFirstEnterSync")
        mIsInterceptFirstEnterSync = false
        ExecutorManager.getRecordDataSyncExecutor()?.execute {
            RecordDataSync.getInstance().syncAllRecordDataFromMedia(BaseApplication.getAppContext(), true, false, 0)
        }
    }

    /**
     * On the record-data-sync executor, calls the RecordMediaCompareAction component's action with
     * the arguments false and -1 through the same Stitch steps as trigRecordSync. It does nothing
     * when the component isn't available, and each failure is logged and ends the task.
     */
    @JvmStatic
    fun scheduleSyncRunnable() {
        ExecutorManager.getRecordDataSyncExecutor()?.execute {
            if (RecordMediaCompareAction.componentAvailable.value) {
                val builder = StitchRequest.Builder("RecordMediaCompareAction", "do_media_comapare")
                val request = ActionFactory.build(builder, arrayOf<Any?>(false, -1), builder)
                val componentClass = ClassResolver.resolve(request.component)
                val holder = ResultHolder()
                val interceptors = ArrayList<Interceptor>()
                InterceptorChain.prepare(interceptors)
                val iterator = InterceptorChain.chainIterator(request.interceptors, interceptors, request.interceptors)
                // an interceptor may consume the request
                while (iterator.hasNext()) {
                    if ((iterator.next() as Interceptor).intercept(request, holder)) {
                        return@execute
                    }
                }
                // ReflectHelper looks up the action name on the resolved class; with no match, the
                // request is logged and dropped.
                val method = ReflectHelper.findMethod(componentClass, request.action)
                if (method == null) {
                    Logger2.logMissingMethod("actionMethod is null ", request.component, ",action = ", request.action, "message")
                    return@execute
                }
                // Static methods are invoked with a null receiver; only instance methods need
                // InstanceProvider to supply an object.
                val isStatic = Modifier.isStatic(method.modifiers)
                var instance: Any? = null
                if (!isStatic) {
                    instance = InstanceProvider.getInstance(request.component, componentClass)
                    if (instance == null) {
                        ErrorLog.logNoInstance()
                        return@execute
                    }
                }
                try {
                    val args = request.args
                    // Null args means a call with no arguments.
                    val value = if (args != null) {
                        ReflectHelper.invoke(method, instance, args)
                    } else {
                        method.invoke(instance)
                    }
                    if (value is Void) {
                        holder.value = value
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

    /**
     * Falls back to doMediaFullCompare when the flag is set, when the region isn't supported, when
     * CloudSync lacks sync support, or when the Stitch call doesn't leave true in the holder.
     * Otherwise, CloudSync receives the runnable with 500L as its long argument. When the runnable
     * runs, it starts a cloud sync if getSwitchState(false) is positive and compares media if not.
     * Example: an interceptor that consumes the request without setting the holder leaves handled
     * false, so the media compare runs at once.
     */
    @JvmStatic
    fun trigRecordSync(appContext: Context) {
        DebugUtil.i(TAG, "trigRecordSync, mIsInterceptFirstEnterSync $mIsInterceptFirstEnterSync")
        if (!mIsInterceptFirstEnterSync && CloudSyncActions.isRegionSupported()) {
            var handled = false
            // The runnable is built before the request so the component can run it later; the
            // switch state is read only when it runs.
            val runnable = Runnable {
                val switchStateOn = CloudSyncActions.getSwitchState(false) > 0
                DebugUtil.i(TAG, "trigRecordSync,switchStateOn $switchStateOn ")
                if (switchStateOn) {
                    CloudSyncActions.startSync(appContext)
                } else {
                    doMediaFullCompare()
                }
            }
            if (CloudSyncActions.syncSupport.isSupported()) {
                /*Stitch:Action
                Target:CloudSync
                Action:action_schedule_sync_runnable
                Invokes:[{name:[android.content.Context,java.lang.Runnable,long],type:[CONCRETE]}]
                */
                val builder = StitchRequest.Builder("CloudSync", "action_schedule_sync_runnable")
                val request = ActionFactory.build(builder, arrayOf<Any?>(appContext, runnable, 500L), builder)
                val componentClass = ClassResolver.resolve(request.component)
                val holder = ResultHolder()
                val interceptors = ArrayList<Interceptor>()
                InterceptorChain.prepare(interceptors)
                val iterator = InterceptorChain.chainIterator(request.interceptors, interceptors, request.interceptors)
                // an interceptor may consume the request
                var intercepted = false
                while (iterator.hasNext()) {
                    if ((iterator.next() as Interceptor).intercept(request, holder)) {
                        intercepted = true
                        break
                    }
                }
                // This path uses a flag instead of returning early, so the holder is always read
                // afterwards.
                if (!intercepted) {
                    val method = ReflectHelper.findMethod(componentClass, request.action)
                    if (method == null) {
                        Logger2.logMissingMethod("actionMethod is null ", request.component, ",action = ", request.action, "message")
                    } else {
                        val isStatic = Modifier.isStatic(method.modifiers)
                        var instance: Any? = null
                        if (!isStatic) {
                            instance = InstanceProvider.getInstance(request.component, componentClass)
                        }
                        if (!isStatic && instance == null) {
                            ErrorLog.logNoInstance()
                        } else {
                            try {
                                val args = request.args
                                val value = if (args != null) {
                                    ReflectHelper.invoke(method, instance, args)
                                } else {
                                    method.invoke(instance)
                                }
                                // Only a Boolean result is stored; any other result leaves the
                                // holder empty, which counts as not handled.
                                if (value is Boolean) {
                                    holder.value = value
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
                (holder.value as Boolean?)?.let {
                    handled = it
                }
            }
            DebugUtil.i(TAG, "trigRecordSync,execute runnable result $handled ")
            // This is also reached when syncSupport isn't supported, because handled then stays
            // false.
            if (!handled) {
                doMediaFullCompare()
            }
        } else {
            doMediaFullCompare()
        }
    }

    /**
     * Stores the time since boot under the key that chekLastRecordSyncOverOneHour reads, so both
     * use the same clock.
     */
    @JvmStatic
    fun updateMediaCompareTime(appContext: Context) {
        val currentTime = SystemClock.elapsedRealtime()
        PrefUtil.putLong(appContext, "key_last_enter_time", currentTime)
    }
}
