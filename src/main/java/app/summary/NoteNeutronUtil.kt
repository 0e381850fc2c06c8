/*
 * Answers two capability questions about summary features. isNeutronVersionSupported reads the
 * installed version code of a fixed package and compares it with a fixed minimum, and it treats an
 * absent package as unsupported. summarySupportProvider is computed once, on first access. It
 * needs the record summary feature option, then an enabled summary component, and then a true
 * Boolean from that component's isNoteSupport action, which is reached through interceptors and a
 * reflective call. Any failure along that path is logged and counts as unsupported.
 */
package app.summary

import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import logging.ErrorLog
import util.ReflectHelper
import android.content.pm.PackageManager
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import result.ResultHolder
import app.interceptor.Interceptor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import component.ClassResolver
import component.InstanceProvider
import app.stitch.StitchRequest
import summary.SummaryActions

object NoteNeutronUtil {

    fun isNeutronVersionSupported(): Boolean {
        try {
            val application = BaseApplication.getAppContext()
            // Flags 0 asks for basic package info only. If the package is not installed,
            // NameNotFoundException is thrown and the method returns false.
            val pi = application.packageManager.getPackageInfo("com.oplus.dmp", 0)
            val dataEngineSdk = pi.longVersionCode
            DebugUtil.d("ForNoteUtil", "currentVersionCode:$dataEngineSdk  isSupportNeutronVersion:${dataEngineSdk >= 14001011L}")
            // Example: a version code equal to the minimum passes, and one below it fails.
            return dataEngineSdk >= 14001011L
        } catch (ex: PackageManager.NameNotFoundException) {
            return false
        }
    }

    val summarySupportProvider: Lazy<Boolean> = lazy {
        // && short-circuits, so when the feature option is off the summary component is never
        // queried.
        FeatureOption.supportRecordSummaryFunction() && run {
            val appContext = BaseApplication.getAppContext()
            if (SummaryActions.isSummaryEnabled()) {
                // Resolve and invoke the "isNoteSupport" action of the summary component
                val builder = StitchRequest.Builder("SummaryAction", "isNoteSupport")
                // The application context is the only argument given to the action.
                val request = ActionFactory.build(builder, arrayOf<Any?>(appContext), builder)
                val targetClass = ClassResolver.findClass(request.componentName)
                val holder = ResultHolder()
                val interceptors = ArrayList<Interceptor>()
                InterceptorChain.prepare(interceptors)
                val requestInterceptors = request.interceptors
                val iterator = InterceptorChain.iterator(requestInterceptors, interceptors, requestInterceptors)
                var intercepted = false
                while (iterator.hasNext()) {
                    // Each element is cast to Interceptor before use. A true return skips the
                    // reflective call, and the stored value is read as Boolean? below.
                    if ((iterator.next() as Interceptor).intercept(request, holder)) {
                        intercepted = true
                        break
                    }
                }
                if (!intercepted) {
                    val method = ReflectHelper.findMethod(targetClass, request.actionName)
                    if (method == null) {
                        Logger2.log("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
                    } else {
                        val isStatic = Modifier.isStatic(method.modifiers)
                        val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, targetClass)
                        if (!isStatic && instance == null) {
                            ErrorLog.logMissingInstance()
                        } else {
                            try {
                                val params = request.params
                                val result = if (params != null) {
                                    ReflectHelper.invokeWithArgs(method, instance, params)
                                } else {
                                    method.invoke(instance)
                                }
                                // Only a Boolean result is kept. For example, a true return makes
                                // the provider true for the rest of the process, while any other
                                // value leaves null, which becomes false.
                                if (result is Boolean) {
                                    holder.value = result
                                }
                            } catch (e: IllegalAccessException) {
                                ErrorLog.logError("StitchManager", "execute", e)
                            } catch (e: InvocationTargetException) {
                                ErrorLog.logError("StitchManager", "execute", e)
                            } catch (e: Exception) {
                                // The caught exception leaves the holder empty, so the lazy caches
                                // false and the check is not retried in this process.
                                ErrorLog.logError("StitchManager", "execute", e)
                            }
                        }
                    }
                }
                (holder.value as Boolean?) ?: false
            } else {
                false
            }
        }
    }
}
