/*
 * Exposes a fixed set of static entry points that forward each call, by reflection, to a method on
 * a class resolved for the "BrowseFile" module. Every entry point first checks isModuleEnabled,
 * whose answer enabledLazy computes once. If the module is disabled, the entry point returns null,
 * false or nothing and does no other work. If it is enabled, it builds a StitchRequest and gives
 * the interceptors the first chance to answer. Otherwise it looks up the action method, picks a
 * receiver and invokes it. A result of the expected type is stored in a ResultHolder, and the
 * holder's value is then cast to the return type. As a result, failures inside the reflective call
 * reach the caller as a null or false result plus a log entry.
 */
package app.action

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import component.ClassResolver
import component.InstanceProvider
import result.ResultHolder
import app.interceptor.Interceptor
import logging.ErrorLog
import app.stitch.StitchRequest
import app.trace.RecordSupportUtils
import util.ActionFactory
import util.InterceptorChain
import util.Logger2
import util.findMethod
import util.invokeWithArgs
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

/**
 * Calls into the "BrowseFile" module by reflection, only when that module can be resolved.
 */
object BrowseFile2 {

    /**
     * The value is computed on first access and then cached for the life of this object, so
     * canResolve runs at most once. lazy's default mode is synchronized, so concurrent first calls
     * still share one answer. A module that only becomes resolvable after the first check is never
     * picked up.
     */
    private val enabledLazy = lazy {
        RecordSupportUtils.canResolve("BrowseFile")
    }

    /**
     * Forwards viewModel to the module's "funViewModelClearPlayData" action, whose name differs
     * from this method's own name. Nothing is returned, so each early exit simply ends the call
     * with no sign to the caller: disabled module, interception, missing method or missing
     * instance.
     */
    @JvmStatic
    fun clearViewModelPlayData(viewModel: ViewModel?){
        if(isModuleEnabled()){
            // The request built from this builder supplies request.name and request.action, which
            // the class and method lookups below use.
            val builder = StitchRequest.Builder( "BrowseFile", "funViewModelClearPlayData")
            // The array always has one slot, so a null viewModel is forwarded as a null element
            // rather than the argument being dropped.
            val request = ActionFactory.createRequest( builder, arrayOf<Any?>(viewModel), builder)
            // The class is resolved before interception runs, so this lookup happens even when an
            // interceptor answers and the class is never used.
            val clazz = ClassResolver.resolve(request.name)
            val holder = ResultHolder()
            val interceptors = mutableListOf<Interceptor>()
            // Whatever addInterceptors puts into the list comes before the request's own
            // interceptors appended next, so those entries are asked first.
            InterceptorChain.addInterceptors(interceptors)
            // A request without interceptors of its own adds nothing; the null check keeps addAll
            // from receiving null.
            request.interceptors?.let {
                interceptors.addAll(it)
            }
            var isInterceptor = false
            // The first interceptor that returns true wins. The loop stops there, later
            // interceptors are not asked, and the reflective call is skipped.
            for (interceptor in interceptors) {
                if (interceptor.intercept(request, holder)) {
                    isInterceptor = true
                    break
                }
            }
            if (isInterceptor) {
                return
            }
            // The method is looked up by action name. A null means the resolved class offers no
            // such method, which is logged as a warning and ends the call.
            val actionMethod = clazz.findMethod(request.action)
            if (actionMethod == null) {
                Logger2.logWarning("actionMethod is null ", request.name, ",action = ", request.action, "message")
                return
            }
            // A static method needs no receiver, so null is passed to invoke. An instance method
            // needs InstanceProvider to supply an object of this class.
            val isStatic = Modifier.isStatic(actionMethod.modifiers)
            val instance: Any? = if (isStatic) {
                null
            } else {
                InstanceProvider.getInstance(request.name,clazz)
                    ?: run {
                        // The error is reported before returning, so a class whose instance cannot
                        // be provided leaves a record even though the caller sees no failure.
                        ErrorLog.reportNullInstance()
                        return
                    }
            }
            // request.args picks between the two invoke paths; when args is null, the method is
            // invoked with no arguments at all.
            try {
                val result: Any?
                if (request.args != null) {
                    result = actionMethod.invokeWithArgs(instance, request.args)
                } else {
                    result = actionMethod.invoke(instance)
                }
                if (result is Void) {
                    holder.value = result
                }
            } catch (e: IllegalAccessException) {
                // Reached when reflection refuses access to the method. This handler and the two
                // below log with identical tags and swallow the error, so the caller never sees
                // it.
                ErrorLog.logError("StitchManager", "execute", e)
            } catch (e: InvocationTargetException) {
                // InvocationTargetException wraps whatever the target method itself threw; the
                // wrapper, not its cause, is what gets logged.
                ErrorLog.logError("StitchManager", "execute", e)
            } catch (e: Exception) {
                // Catches anything else raised while invoking, such as the
                // IllegalArgumentException that Method.invoke throws for mismatched arguments.
                ErrorLog.logError("StitchManager", "execute", e)
            }
        }
    }

    /**
     * Asks the module to build an Intent from context. It returns null when the module is
     * disabled, the method is missing, no instance is available, invocation throws, or the result
     * is not an Intent. When an interceptor answers, it returns whatever that interceptor left in
     * holder.
     */
    @JvmStatic
    fun createBrowseFileIntent(context: Context): Intent?{
        if(isModuleEnabled()){
            val builder = StitchRequest.Builder( "BrowseFile", "createBrowseFileIntent")
            val request = ActionFactory.createRequest( builder, arrayOf<Any?>(context), builder)
            val clazz = ClassResolver.resolve(request.name)
            // holder is handed to every interceptor and is also filled by the reflective call
            // below. It is the only channel through which a result reaches the return statement.
            val holder = ResultHolder()
            val interceptors = mutableListOf<Interceptor>()
            InterceptorChain.addInterceptors(interceptors)
            request.interceptors?.let {
                interceptors.addAll(it)
            }
            var isInterceptor = false
            for (interceptor in interceptors) {
                if (interceptor.intercept(request, holder)) {
                    isInterceptor = true
                    break
                }
            }
            // Unlike the early returns in clearViewModelPlayData, the branches here are nested, so
            // every path falls through to the holder read at the end.
            if (!isInterceptor) {
                val actionMethod = clazz.findMethod(request.action)
                if (actionMethod == null) {
                    Logger2.logWarning(
                        "actionMethod is null ",
                        request.name,
                        ",action = ",
                        request.action,
                        "message"
                    )
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    val instance: Any? = if (isStatic) {
                        null
                    } else {
                        // There is no early return here; a null instance is handled by the check
                        // just below, which keeps the method on a single exit path.
                        InstanceProvider.getInstance(request.name, clazz)
                    }
                    // Only an instance method with no receiver is rejected. A static method
                    // proceeds with instance still null.
                    if (!isStatic && instance == null) {
                        ErrorLog.reportNullInstance()
                    } else {
                        try {
                            val result = if (request.args != null) {
                                actionMethod.invokeWithArgs(instance, request.args)
                            } else {
                                actionMethod.invoke(instance)
                            }
                            // A null or non-Intent result leaves holder unchanged. Interceptors
                            // that returned false were handed the same holder, so any value they
                            // wrote would be the one returned.
                            if (result is Intent) {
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
            // If an interceptor stored a non-Intent value, the cast throws ClassCastException, and
            // none of the catch blocks above cover this line.
            val value = holder.value
            return value as Intent?
        }
        // When the module is disabled, no request is built and no class is resolved.
        return null
    }

    /**
     * Fetches a ViewModel from the module for activity, which may be null and is forwarded as is.
     * The steps match createBrowseFileIntent, with ViewModel as the accepted result type.
     */
    @JvmStatic
    fun getBrowseActivityViewModel(activity: AppCompatActivity?): ViewModel?{
        if(isModuleEnabled()){
            val builder = StitchRequest.Builder( "BrowseFile", "getBrowseActivityViewModel")
            val request = ActionFactory.createRequest( builder, arrayOf<Any?>(activity), builder)
            val clazz = ClassResolver.resolve(request.name)
            val holder = ResultHolder()
            val interceptors = mutableListOf<Interceptor>()
            InterceptorChain.addInterceptors(interceptors)
            request.interceptors?.let {
                interceptors.addAll(it)
            }
            var isInterceptor = false
            for (interceptor in interceptors) {
                if (interceptor.intercept(request, holder)) {
                    isInterceptor = true
                    break
                }
            }
            // As in createBrowseFileIntent, every path ends at the holder read below, including an
            // interceptor's answer and each failure.
            if (!isInterceptor) {
                val actionMethod = clazz.findMethod(request.action)
                if (actionMethod == null) {
                    Logger2.logWarning(
                        "actionMethod is null ",
                        request.name,
                        ",action = ",
                        request.action,
                        "message"
                    )
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    val instance: Any? = if (isStatic) {
                        null
                    } else {
                        InstanceProvider.getInstance(request.name, clazz)
                    }
                    if (!isStatic && instance == null) {
                        ErrorLog.reportNullInstance()
                    } else {
                        try {
                            val result = if (request.args != null) {
                                actionMethod.invokeWithArgs(instance, request.args)
                            } else {
                                actionMethod.invoke(instance)
                            }
                            // Any ViewModel subclass passes this check, and the caller receives it
                            // typed only as ViewModel.
                            if (result is ViewModel) {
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
            val value = holder.value
            // As above, an interceptor must leave a ViewModel or null in holder, or this cast throws.
            return value as ViewModel?
        }
        return null
    }

    /**
     * Asks the module for a Class and takes no input. Any Class object is accepted, since only the
     * Class type is checked.
     */
    @JvmStatic
    fun getBrowseFileClass(): Class<*>?{
        if(isModuleEnabled()){
            val builder = StitchRequest.Builder( "BrowseFile", "getBrowseFileClass")
            // Unlike the other entry points, the request is built directly from the builder and
            // gets no argument array. Whether args ends up null depends on StitchRequest, and args
            // decides which invoke branch runs below.
            val request = StitchRequest(builder)
            val clazz = ClassResolver.resolve(request.name)
            val holder = ResultHolder()
            val interceptors = mutableListOf<Interceptor>()
            InterceptorChain.addInterceptors(interceptors)
            request.interceptors?.let {
                interceptors.addAll(it)
            }
            var isInterceptor = false
            for (interceptor in interceptors) {
                // An interceptor can answer this call without involving the module's class, by
                // storing a Class in holder and returning true.
                if (interceptor.intercept(request, holder)) {
                    isInterceptor = true
                    break
                }
            }
            if (!isInterceptor) {
                val actionMethod = clazz.findMethod(request.action)
                if (actionMethod == null) {
                    Logger2.logWarning(
                        "actionMethod is null ",
                        request.name,
                        ",action = ",
                        request.action,
                        "message"
                    )
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    val instance: Any? = if (isStatic) {
                        null
                    } else {
                        InstanceProvider.getInstance(request.name, clazz)
                    }
                    if (!isStatic && instance == null) {
                        ErrorLog.reportNullInstance()
                    } else {
                        try {
                            val result = if (request.args != null) {
                                actionMethod.invokeWithArgs(instance, request.args)
                            } else {
                                actionMethod.invoke(instance)
                            }
                            // Class<*> accepts a Class of any type; nothing checks which class it
                            // names.
                            if (result is Class<*>) {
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
            val value = holder.value
            // A non-Class value that an interceptor left in holder makes this cast throw, outside
            // any catch block.
            return value as Class<*>?
        }
        return null
    }

    /**
     * Returns the MutableLiveData that the module exposes for viewModel under this action name, or
     * null on any failure path.
     */
    @JvmStatic
    fun getDeleteSummaryNoteIdLiveData(viewModel: ViewModel?): MutableLiveData<String>?{
        if(isModuleEnabled()){
            val builder = StitchRequest.Builder( "BrowseFile", "getDeleteSummaryNoteIdLiveData")
            // viewModel is the only argument; a null viewModel is still forwarded, and the target
            // decides how to handle it.
            val request = ActionFactory.createRequest( builder, arrayOf<Any?>(viewModel), builder)
            val clazz = ClassResolver.resolve(request.name)
            val holder = ResultHolder()
            val interceptors = mutableListOf<Interceptor>()
            InterceptorChain.addInterceptors(interceptors)
            request.interceptors?.let {
                interceptors.addAll(it)
            }
            var isInterceptor = false
            for (interceptor in interceptors) {
                if (interceptor.intercept(request, holder)) {
                    isInterceptor = true
                    break
                }
            }
            if (!isInterceptor) {
                val actionMethod = clazz.findMethod(request.action)
                if (actionMethod == null) {
                    Logger2.logWarning(
                        "actionMethod is null ",
                        request.name,
                        ",action = ",
                        request.action,
                        "message"
                    )
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    val instance: Any? = if (isStatic) {
                        null
                    } else {
                        InstanceProvider.getInstance(request.name, clazz)
                    }
                    if (!isStatic && instance == null) {
                        ErrorLog.reportNullInstance()
                    } else {
                        try {
                            val result = if (request.args != null) {
                                actionMethod.invokeWithArgs(instance, request.args)
                            } else {
                                actionMethod.invoke(instance)
                            }
                            // Only the raw MutableLiveData type can be checked at runtime. The String type
                            // argument is erased and is never verified.
                            if (result is MutableLiveData<*>) {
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
            val value = holder.value
            // This is an unchecked cast. A MutableLiveData holding non-String values passes here and fails
            // later, at the point where a value is read.
            return value as MutableLiveData<String>?
        }
        return null
    }

    /**
     * Same flow as getDeleteSummaryNoteIdLiveData, but the result is typed
     * MutableLiveData<Boolean>.
     */
    @JvmStatic
    fun getViewModelChildAnimRunning(viewModel: ViewModel?): MutableLiveData<Boolean>?{
        if(isModuleEnabled()){
            val builder = StitchRequest.Builder( "BrowseFile", "getViewModelChildAnimRunning")
            val request = ActionFactory.createRequest( builder, arrayOf<Any?>(viewModel), builder)
            val clazz = ClassResolver.resolve(request.name)
            val holder = ResultHolder()
            val interceptors = mutableListOf<Interceptor>()
            InterceptorChain.addInterceptors(interceptors)
            request.interceptors?.let {
                interceptors.addAll(it)
            }
            var isInterceptor = false
            for (interceptor in interceptors) {
                if (interceptor.intercept(request, holder)) {
                    isInterceptor = true
                    break
                }
            }
            if (!isInterceptor) {
                val actionMethod = clazz.findMethod(request.action)
                if (actionMethod == null) {
                    Logger2.logWarning(
                        "actionMethod is null ",
                        request.name,
                        ",action = ",
                        request.action,
                        "message"
                    )
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    val instance: Any? = if (isStatic) {
                        null
                    } else {
                        InstanceProvider.getInstance(request.name, clazz)
                    }
                    if (!isStatic && instance == null) {
                        ErrorLog.reportNullInstance()
                    } else {
                        try {
                            val result = if (request.args != null) {
                                actionMethod.invokeWithArgs(instance, request.args)
                            } else {
                                actionMethod.invoke(instance)
                            }
                            // Only MutableLiveData is accepted. A read-only LiveData returned by
                            // the module is discarded, and the method then returns null.
                            if (result is MutableLiveData<*>) {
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
            val value = holder.value
            // This also yields null when the module returned null or a non-mutable LiveData, since
            // holder is then empty.
            return value as MutableLiveData<Boolean>?
        }
        return null
    }

    /**
     * T is erased, so the caller's choice is never checked against what the LiveData carries. For
     * example, getViewModelPlayData<Long>(vm) and getViewModelPlayData<String>(vm) both compile
     * and return the same object.
     */
    @JvmStatic
    fun <T> getViewModelPlayData(viewModel: ViewModel?): LiveData<T>?{
        if(isModuleEnabled()){
            val builder = StitchRequest.Builder( "BrowseFile", "getViewModelPlayData")
            val request = ActionFactory.createRequest( builder, arrayOf<Any?>(viewModel), builder)
            val clazz = ClassResolver.resolve(request.name)
            val holder = ResultHolder()
            val interceptors = mutableListOf<Interceptor>()
            InterceptorChain.addInterceptors(interceptors)
            request.interceptors?.let {
                interceptors.addAll(it)
            }
            var isInterceptor = false
            for (interceptor in interceptors) {
                if (interceptor.intercept(request, holder)) {
                    isInterceptor = true
                    break
                }
            }
            if (!isInterceptor) {
                val actionMethod = clazz.findMethod(request.action)
                if (actionMethod == null) {
                    Logger2.logWarning(
                        "actionMethod is null ",
                        request.name,
                        ",action = ",
                        request.action,
                        "message"
                    )
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    val instance: Any? = if (isStatic) {
                        null
                    } else {
                        InstanceProvider.getInstance(request.name, clazz)
                    }
                    if (!isStatic && instance == null) {
                        ErrorLog.reportNullInstance()
                    } else {
                        try {
                            val result = if (request.args != null) {
                                actionMethod.invokeWithArgs(instance, request.args)
                            } else {
                                actionMethod.invoke(instance)
                            }
                            // Any LiveData, mutable or not, is accepted here, unlike the
                            // MutableLiveData checks in the two methods above.
                            if (result is LiveData<*>) {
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
            val value = holder.value
            // T is chosen by the caller and cannot be verified at runtime.
            return value as LiveData<T>?
        }
        return null
    }

    /**
     * Same flow and typing as getViewModelPlayData, differing only in the action name sent; T is
     * again chosen by the caller and never checked.
     */
    @JvmStatic
    fun <T> getViewModelWindowType(viewModel: ViewModel?): LiveData<T>?{
        if(isModuleEnabled()){
            val builder = StitchRequest.Builder( "BrowseFile", "getViewModelWindowType")
            val request = ActionFactory.createRequest( builder, arrayOf<Any?>(viewModel), builder)
            val clazz = ClassResolver.resolve(request.name)
            val holder = ResultHolder()
            val interceptors = mutableListOf<Interceptor>()
            InterceptorChain.addInterceptors(interceptors)
            request.interceptors?.let {
                interceptors.addAll(it)
            }
            var isInterceptor = false
            for (interceptor in interceptors) {
                if (interceptor.intercept(request, holder)) {
                    isInterceptor = true
                    break
                }
            }
            if (!isInterceptor) {
                val actionMethod = clazz.findMethod(request.action)
                if (actionMethod == null) {
                    Logger2.logWarning(
                        "actionMethod is null ",
                        request.name,
                        ",action = ",
                        request.action,
                        "message"
                    )
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    val instance: Any? = if (isStatic) {
                        null
                    } else {
                        InstanceProvider.getInstance(request.name, clazz)
                    }
                    if (!isStatic && instance == null) {
                        ErrorLog.reportNullInstance()
                    } else {
                        try {
                            val result = if (request.args != null) {
                                actionMethod.invokeWithArgs(instance, request.args)
                            } else {
                                actionMethod.invoke(instance)
                            }
                            if (result is LiveData<*>) {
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
            val value = holder.value
            return value as LiveData<T>?
        }
        return null
    }

    /**
     * Returns false, never null, on every path that yields no Boolean: module disabled,
     * interception without a Boolean, missing method, missing instance, failed invocation or a
     * non-Boolean result. Only a Boolean true from the module, or one left by an interceptor,
     * gives true.
     */
    @JvmStatic
    fun isBrowseFile(context: Context): Boolean{
        if(isModuleEnabled()){
            val builder = StitchRequest.Builder( "BrowseFile", "isBrowseFile")
            val request = ActionFactory.createRequest( builder, arrayOf<Any?>(context), builder)
            val clazz = ClassResolver.resolve(request.name)
            val holder = ResultHolder()
            val interceptors = mutableListOf<Interceptor>()
            InterceptorChain.addInterceptors(interceptors)
            request.interceptors?.let {
                interceptors.addAll(it)
            }
            var isInterceptor = false
            for (interceptor in interceptors) {
                if (interceptor.intercept(request, holder)) {
                    isInterceptor = true
                    break
                }
            }
            if (!isInterceptor) {
                val actionMethod = clazz.findMethod(request.action)
                if (actionMethod == null) {
                    Logger2.logWarning(
                        "actionMethod is null ",
                        request.name,
                        ",action = ",
                        request.action,
                        "message"
                    )
                } else {
                    val isStatic = Modifier.isStatic(actionMethod.modifiers)
                    val instance: Any? = if (isStatic) {
                        null
                    } else {
                        InstanceProvider.getInstance(request.name, clazz)
                    }
                    if (!isStatic && instance == null) {
                        ErrorLog.reportNullInstance()
                    } else {
                        try {
                            val result = if (request.args != null) {
                                actionMethod.invokeWithArgs(instance, request.args)
                            } else {
                                actionMethod.invoke(instance)
                            }
                            // Reflection returns a primitive boolean boxed as java.lang.Boolean,
                            // which is what this check matches.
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
            val value = holder.value
            // Worked cases: if holder is empty, the value casts to a null Boolean? and the elvis
            // gives false. If holder holds true, the result is true. A String in holder makes the
            // cast throw before the elvis is reached.
            return value as Boolean? ?: false
        }
        // A disabled module reports false rather than failing, so callers cannot tell "not
        // enabled" from a real false.
        return false
    }

    /**
     * Forwards four values to the module's action of the same name, in the order activity, flag,
     * otherFlag, callback. The two Booleans are boxed into the array, and callback goes in as a
     * Kotlin function object that may be null. Whether and when callback runs is left to the
     * target method.
     */
    @JvmStatic
    fun onConvertSearchStateChanged(activity: Activity?, flag: Boolean, otherFlag: Boolean, callback: (() -> Unit)?){
        if(isModuleEnabled()){
            val builder = StitchRequest.Builder( "BrowseFile", "onConvertSearchStateChanged")
            val request = ActionFactory.createRequest( builder, arrayOf<Any?>(activity, flag, otherFlag, callback), builder)
            val clazz = ClassResolver.resolve(request.name)
            val holder = ResultHolder()
            val interceptors = mutableListOf<Interceptor>()
            InterceptorChain.addInterceptors(interceptors)
            request.interceptors?.let {
                interceptors.addAll(it)
            }
            var isInterceptor = false
            for (interceptor in interceptors) {
                if (interceptor.intercept(request, holder)) {
                    isInterceptor = true
                    break
                }
            }
            // As in clearViewModelPlayData, an interception ends the call with nothing more done.
            if (isInterceptor) {
                return
            }
            val actionMethod = clazz.findMethod(request.action)
            if (actionMethod == null) {
                Logger2.logWarning("actionMethod is null ", request.name, ",action = ", request.action, "message")
                return
            }
            val isStatic = Modifier.isStatic(actionMethod.modifiers)
            val instance: Any? = if (isStatic) {
                null
            } else {
                InstanceProvider.getInstance(request.name,clazz)
                    ?: run {
                        ErrorLog.reportNullInstance()
                        // This return exits onConvertSearchStateChanged entirely, after the
                        // missing instance has been reported.
                        return
                    }
            }
            try {
                val result: Any?
                if (request.args != null) {
                    result = actionMethod.invokeWithArgs(instance, request.args)
                } else {
                    result = actionMethod.invoke(instance)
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

    /**
     * Reports a file update to the module. fileId is boxed into the array as a Long, while
     * fileName may be null and is passed as a null element. Nothing is returned, so callers get no
     * sign of whether the module handled the call.
     */
    @JvmStatic
    fun onFileUpdateSuccess(fileId: Long, fileName: String?){
        if(isModuleEnabled()){
            val builder = StitchRequest.Builder( "BrowseFile", "onFileUpdateSuccess")
            val request = ActionFactory.createRequest( builder, arrayOf<Any?>(fileId, fileName), builder)
            val clazz = ClassResolver.resolve(request.name)
            val holder = ResultHolder()
            val interceptors = mutableListOf<Interceptor>()
            InterceptorChain.addInterceptors(interceptors)
            request.interceptors?.let {
                interceptors.addAll(it)
            }
            var isInterceptor = false
            for (interceptor in interceptors) {
                if (interceptor.intercept(request, holder)) {
                    isInterceptor = true
                    break
                }
            }
            if (isInterceptor) {
                return
            }
            val actionMethod = clazz.findMethod(request.action)
            if (actionMethod == null) {
                Logger2.logWarning("actionMethod is null ", request.name, ",action = ", request.action, "message")
                return
            }
            val isStatic = Modifier.isStatic(actionMethod.modifiers)
            val instance: Any? = if (isStatic) {
                null
            } else {
                InstanceProvider.getInstance(request.name,clazz)
                    ?: run {
                        ErrorLog.reportNullInstance()
                        return
                    }
            }
            try {
                val result: Any?
                if (request.args != null) {
                    result = actionMethod.invokeWithArgs(instance, request.args)
                } else {
                    result = actionMethod.invoke(instance)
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

    fun isModuleEnabled(): Boolean {
        return enabledLazy.value
    }

}
