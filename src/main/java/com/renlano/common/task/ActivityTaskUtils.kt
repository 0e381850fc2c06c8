/*
 * Keeps a record of which activities live in which task, fed by lifecycle callbacks that
 * initActivityTaskManager registers on the Application; nothing is recorded before that call. Each
 * task id maps to an ordered list of ActivityTaskInfo entries holding a uuid and a weak reference,
 * and the last entry is the top, because start and resume move an activity to the end. The uuid is
 * written to the saved-instance Bundle, so a recreated activity reuses its old entry instead of
 * adding a second one. A started/stopped counter also tracks whether the app is in the foreground,
 * and the many query methods read this shared state, some pruning dead entries first.
 */
package com.renlano.common.task

import app.action.BrowseFile2
import app.action.HomeAction
import app.action.RecordPrivacyManager
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import util.ActionFactory
import util.InterceptorChain
import app.interceptor.Interceptor
import logging.ErrorLog
import component.ClassResolver
import component.InstanceProvider
import result.ResultHolder
import app.stitch.StitchRequest
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.UUID

object ActivityTaskUtils {

    private val TAG by lazy {
        "ActivityTaskUtils"
    }

    /**
     * Bundle key under which each activity's uuid survives recreation; it is written in
     * saveInstanceState and read in addOrReplaceActivity.
     */
    private val KEY_ACTIVITY_UUID by lazy {
        BaseApplication.getAppContext().packageName + ".key.activity.uuid"
    }

    /**
     * Task id to entries, oldest first and top last; the LinkedHashMap keeps tasks in the order
     * they were first seen, which the ...OfAllTask queries iterate in.
     */
    @JvmStatic
    private val activityTask = LinkedHashMap<Int, MutableList<ActivityTaskInfo>>()

    /**
     * Task of the last created or resumed tracked activity; while it is -1 no task matches, so
     * front-task queries return null.
     */
    @JvmStatic
    private var frontTaskId = -1

    /**
     * Stays -1 until setMainTaskId; isMainForeground looks up mAppIsForeground with this key.
     */
    @JvmStatic
    private var mainTaskId = -1

    /**
     * Starts minus stops, where a stop only counts if its class name was counted at a start.
     */
    private var mFinalCount = 0

    /**
     * Class names counted in onActivityStarted; nothing removes them, they only decide whether a
     * stop decrements mFinalCount.
     */
    private val mActivityNames: MutableSet<String> = LinkedHashSet()

    /**
     * Holds at most the task whose start moved the count from 0 to 1, e.g. A in task 5 starts so
     * the map is {5: true}, then B in task 7 starts and count becomes 2 with no entry for 7.
     */
    private val mAppIsForeground = HashMap<Int, Boolean>()

    /**
     * Lazy so the same callbacks object is used for every registration.
     */
    private val activityLifecycleCallbacks by lazy {
        object : Application.ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Activities that report hasExclude are skipped in every callback, so they never
                // appear in any task list.
                if (activity.hasExclude()) {
                    return
                }
                // Set before adding so the log below prints the list the activity was just put
                // into.
                frontTaskId = activity.taskId
                activityTask.addOrReplaceActivity(activity, savedInstanceState)
                DebugUtil.d(TAG, "onActivityCreated - $activity")
                DebugUtil.d(TAG, "savedInstanceState is null  = ${savedInstanceState == null}")
                DebugUtil.d(TAG, activityTask[frontTaskId].toString())
            }

            override fun onActivityDestroyed(activity: Activity) {
                DebugUtil.d(TAG, "onActivityDestroyed, activity = $activity," +
                        " isFinishing = ${activity.isFinishing}, ${activityTask[frontTaskId]}")
                if (activity.hasExclude()) {
                    return
                }
                // A destroy without finishing, such as a configuration change, keeps the entry so
                // the recreated instance can take it over through its saved uuid.
                if (activity.isFinishing) {
                    activityTask.removeActivity(activity)
                    BaseApplication.getApplication().onDestroyedRelease(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                if (activity.hasExclude()) {
                    return
                }
                DebugUtil.d(TAG, "onActivityPaused - $activity")
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity.hasExclude()) {
                    return
                }
                // Resuming moves the activity to the end of its list, making it the top for
                // topActivity.
                activityTask.move2TopActivity(activity)
                DebugUtil.d(TAG, "onActivityResumed - $activity - $activityTask")
                if (frontTaskId != activity.taskId) {
                    frontTaskId = activity.taskId
                    DebugUtil.d(TAG, activityTask[frontTaskId].toString())
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                if (activity.hasExclude()) {
                    return
                }
                activityTask.saveInstanceState(activity, outState)
            }

            override fun onActivityStarted(activity: Activity) {
                if (activity.hasExclude()) {
                    return
                }
                activityTask.move2TopActivity(activity)
                DebugUtil.d(TAG, "onActivityStarted - $activity")
                // The transparent home class is still moved to the top but is left out of the
                // foreground counting.
                if (activity.javaClass.name == HomeAction.resolveTransparentClass()?.name) {
                    return
                }
                mActivityNames.add(activity.componentName.className)
                mFinalCount++
                DebugUtil.d(TAG, "onActivityStarted - $mActivityNames  mFinalCount $mFinalCount")
                // Only the 0 to 1 transition marks a task as foreground.
                if (mFinalCount == 1) {
                    mAppIsForeground[activity.taskId] = true
                }
            }

            override fun onActivityStopped(activity: Activity) {
                if (activity.hasExclude()) {
                    return
                }
                DebugUtil.d(TAG, "onActivityStopped - $activity")
                // Classes never counted, like the transparent home class, do not decrement,
                // keeping the count from going below the starts it matched.
                if (mActivityNames.contains(activity.componentName.className)) {
                    mFinalCount--
                    DebugUtil.d(TAG, "onActivityStopped - $mActivityNames  mFinalCount $mFinalCount")
                    if (mFinalCount == 0) {
                        mAppIsForeground.clear()
                    }
                }
            }
        }
    }

    /**
     * With no saved uuid, a random one gives a fresh activity its own entry; with a saved one, any
     * entry in the same task carrying it is handed the new instance through replace, otherwise a
     * new entry is appended as the top. Matching only looks in the activity's current task, so a
     * restore into another task id appends.
     */
    @JvmStatic
    private fun LinkedHashMap<Int, MutableList<ActivityTaskInfo>>.addOrReplaceActivity(activity: Activity, savedInstanceState: Bundle?) {
        var ud = savedInstanceState?.getString(KEY_ACTIVITY_UUID)
        if (ud.isNullOrEmpty()) {
            ud = UUID.randomUUID().toString()
        }
        val taskId = activity.taskId
        val list = this[taskId] ?: mutableListOf<ActivityTaskInfo>().also { this[taskId] = it }
        if (list.any { it.ud == ud }) {
            list.apply {
                forEach {
                    if (it.ud == ud) {
                        it.replace(activity)
                    }
                }
            }
        } else {
            list.add(ActivityTaskInfo(ud, WeakReference(activity)))
        }
    }

    /**
     * Drops every entry referencing this activity, then removes the task key if its list is empty
     * or was never there, so isTaskEmpty only sees keys with entries.
     */
    private fun LinkedHashMap<Int, MutableList<ActivityTaskInfo>>.removeActivity(activity: Activity) {
        val taskId = activity.taskId
        val list = this[taskId]
        if (!list.isNullOrEmpty()) {
            list.removeAll { it.activity() == activity }
        }
        if (list.isNullOrEmpty()) {
            remove(taskId)
        }
    }

    /**
     * If the activity has no entry in its task, nothing is written and its recreation will get a
     * new uuid.
     */
    @JvmStatic
    private fun LinkedHashMap<Int, MutableList<ActivityTaskInfo>>.saveInstanceState(
        activity: Activity, saveInstanceState: Bundle
    ) {
        val ud = this[activity.taskId]?.firstOrNull {
            it.activity() == activity
        }?.ud
        DebugUtil.w(TAG, "onSaveInstanceState - ud = $ud")
        if (!ud.isNullOrEmpty()) {
            saveInstanceState.putString(KEY_ACTIVITY_UUID, ud)
        }
    }

    /**
     * Moves the last entry matching the activity to the end, e.g. [A, B, C] with A resumed becomes
     * [B, C, A]; unknown tasks, untracked activities and an activity already on top leave the list
     * unchanged.
     */
    @JvmStatic
    private fun LinkedHashMap<Int, MutableList<ActivityTaskInfo>>.move2TopActivity(activity: Activity) {
        val task = this[activity.taskId] ?: return
        if (task.lastOrNull()?.activity() == activity) {
            return
        }
        val info = task.lastOrNull {
            it.activity() == activity
        }
        if (info != null) {
            task.remove(info)
            task.add(info)
        }
    }

    /**
     * True only when the receiver implements ExcludeActivityTask and that method returns true.
     */
    @JvmStatic
    fun Any.hasExclude(): Boolean {
        return (this as? ExcludeActivityTask)?.hasExclude() ?: false
    }

    @JvmStatic
    fun Application.initActivityTaskManager() {
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    /**
     * Returns the oldest live entry whose class name equals clazz; a null clazz never matches, so
     * the result is null. No pruning happens here.
     */
    @JvmStatic
    fun getActivity(taskId: Int, clazz: Class<*>?): Activity? {
        val task = activityTask[taskId]
        return if (!task.isNullOrEmpty()) {
            task.firstNotNullOfOrNull { info ->
                info.activity()?.takeIf { it.javaClass.name == clazz?.name }
            }
        } else null
    }

    /**
     * Pruning runs over every task, not just taskId.
     */
    @JvmStatic
    fun topActivity(taskId: Int): Activity? {
        // drop entries whose activity is gone, then tasks left empty
        val emptyKeys = mutableListOf<Int>()
        activityTask.forEach { (key, task) ->
            task.removeAll { it.activity() == null }
            if (task.isEmpty()) {
                emptyKeys.add(key)
            }
        }
        emptyKeys.forEach {
            activityTask.remove(it)
        }
        // The last entry is the most recently started or resumed tracked activity.
        return activityTask[taskId]?.lastOrNull()?.activity()
    }

    /**
     * Returns null while frontTaskId is still -1.
     */
    fun topActivityOnFrontTask() = topActivity(frontTaskId)

    fun Activity.topActivity(): Activity? = topActivity(taskId)

    /**
     * Returns the first, oldest entry of the task after pruning, not the top one.
     */
    @JvmStatic
    fun getLastActivity(taskId: Int): Activity? {
        // drop entries whose activity is gone, then tasks left empty
        val emptyKeys = mutableListOf<Int>()
        activityTask.forEach { (key, task) ->
            task.removeAll { it.activity() == null }
            if (task.isEmpty()) {
                emptyKeys.add(key)
            }
        }
        emptyKeys.forEach {
            activityTask.remove(it)
        }
        return activityTask[taskId]?.firstOrNull()?.activity()
    }

    @JvmStatic
    fun secondActivity(taskId: Int): Activity? {
        // drop entries whose activity is gone, then tasks left empty
        val emptyKeys = mutableListOf<Int>()
        activityTask.forEach { (key, task) ->
            task.removeAll { it.activity() == null }
            if (task.isEmpty()) {
                emptyKeys.add(key)
            }
        }
        emptyKeys.forEach {
            activityTask.remove(it)
        }
        // The entry just below the top: with 3 entries index is 1; with 0 or 1 entries, or an
        // unknown task, the result is null.
        val size = activityTask[taskId]?.size
        val index = (size ?: 0) - 2
        var activity: Activity? = null
        if (size != null && size > 1) {
            activity = activityTask[taskId]?.get(index)?.activity()
            DebugUtil.i(TAG, "secondActivity: $activity")
        }
        return activity
    }

    /**
     * True when the task is unknown or every entry references this activity; an entry whose
     * activity was collected counts as another one and makes the result false.
     */
    @JvmStatic
    fun Activity.isEmptyExcludeSelf(): Boolean {
        val validate = activityTask[taskId]?.any {
            it.activity() != this
        } ?: false
        return !validate
    }

    /**
     * Does not prune, so a task whose entries all lost their activity still counts as non-empty.
     */
    @JvmStatic
    fun isTaskEmpty(taskId: Int): Boolean {
        val isEmptyTask = activityTask[taskId].isNullOrEmpty()
        DebugUtil.i(TAG, "isTaskEmpty isEmpty:$isEmptyTask")
        return isEmptyTask
    }

    /**
     * Also true when no task is recorded at all.
     */
    @JvmStatic
    fun isAllTaskEmpty(): Boolean {
        val isAllEmptyTask = activityTask.values.all {
            it.isEmpty()
        }
        DebugUtil.i(TAG, "isAllTaskEmpty isEmpty:$isAllEmptyTask")
        return isAllEmptyTask
    }

    /**
     * Tasks in insertion order, each oldest first, skipping entries whose activity is gone.
     */
    fun getAppActivities(): List<Activity> {
        val list = mutableListOf<Activity>()
        activityTask.values.forEach { tasks ->
            tasks.forEach { info ->
                info.activity()?.let { list.add(it) }
            }
        }
        return list
    }

    /**
     * Finishes every activity in the task whose class is not exactly the browse class; entries are
     * removed later by onActivityDestroyed, not here.
     */
    @JvmStatic
    fun backToBrowse(taskId: Int) {
        val task = activityTask[taskId]
        if (!task.isNullOrEmpty() && task.size >= 1) {
            val browseFileClass = BrowseFile2.getBrowseFileClass()
            task.forEach {
                val activity = it.activity()
                if (activity?.javaClass != browseFileClass) {
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Exact class match inside the receiver's own task only.
     */
    @JvmStatic
    fun Activity.any(recorderActivity: Class<out Activity>): Boolean {
        val task = activityTask[taskId]
        return task != null && task.any {
            it.activity()?.javaClass == recorderActivity
        }
    }

    /**
     * Same exact-class check, ignoring the receiver itself.
     */
    @JvmStatic
    fun Activity.anyExcludeSelf(activity: Class<out Activity>): Boolean {
        val task = activityTask[taskId]
        return task != null && task.any {
            it.activity()?.javaClass == activity && it.activity() != this
        }
    }

    /**
     * True only if the main task was the one that took the count from 0 to 1 and the count has not
     * since fallen back to 0.
     */
    @JvmStatic
    fun isMainForeground(): Boolean {
        DebugUtil.d(TAG,"isMainForeground == ${mAppIsForeground[mainTaskId]}")
        return mAppIsForeground[mainTaskId] ?: false
    }

    /**
     * Unlike isEmptyExcludeSelf, entries whose activity is gone are ignored; an unknown task gives
     * true.
     */
    @JvmStatic
    fun isTaskEmptyExceptActivity(taskId: Int, activity: Activity): Boolean {
        var isExceptActivity = true
        DebugUtil.i(TAG, "isTaskEmptyExceptActivity:${activityTask[taskId]}")
        activityTask[taskId]?.forEach {
            if (it.activity() != null && it.activity() != activity) {
                DebugUtil.i(TAG, "isTaskEmptyExceptActivity:other activity")
                isExceptActivity = false
            }
        }
        DebugUtil.i(TAG, "isTaskEmptyExceptActivity:taskId:$taskId,isEmpty: $isExceptActivity")
        return isExceptActivity
    }

    /**
     * Scans the front task from the top down for the first live activity that is not finishing,
     * without pruning.
     */
    @JvmStatic
    fun topActivityWithOutFinishingActivity(): Activity? {
        val taskList = activityTask[frontTaskId] ?: return null
        val activityList = taskList.map {
            it.activity()
        }
        return activityList.lastOrNull {
            it != null && !it.isFinishing
        }
    }

    /**
     * Names compare case-insensitively; when the top is the transparent home class, the activity
     * below it decides, e.g. [Browse, Transparent] gives true.
     */
    @JvmStatic
    fun isFirstTaskBrowseFileActivity(taskId: Int, browseName: String): Boolean {
        val topActivity = topActivity(taskId)
        var isTopBrowse = if (topActivity != null) {
            topActivity.javaClass.name.equals(browseName, true)
        } else false
        if (!isTopBrowse) {
            isTopBrowse = topActivity != null &&
                    topActivity.javaClass.name.equals(HomeAction.resolveTransparentClass()?.name, true)
            if (isTopBrowse) {
                isTopBrowse = secondActivity(taskId)?.run {
                    this.javaClass.name.equals(browseName, true)
                } ?: false
            }
        }
        DebugUtil.i(TAG, "isFirstTaskBrowseFileActivity isTopBrowse:$isTopBrowse")
        return isTopBrowse
    }

    @JvmStatic
    fun isFirstTaskEditRecordActivityOfAllTask(editorName: String): Boolean {
        var isTopEdit = false
        if (activityTask.size > 0) {
            // Keys are copied because topActivity prunes activityTask and may remove keys while
            // this loop runs; the first task whose top matches wins.
            val taskIdSet = activityTask.keys.toList()
            for (taskId in taskIdSet) {
                isTopEdit = topActivity(taskId)?.run {
                    this.javaClass.name.equals(editorName, true)
                } ?: false
                if (isTopEdit) {
                    break
                }
            }
        }
        return isTopEdit
    }

    @JvmStatic
    fun isFirstTaskPlaybackActivityOfAllTask(func: (Activity) -> Boolean): Boolean {
        var isTopPlayback = false
        if (activityTask.size > 0) {
            // return@breaking leaves this block as soon as one task's top satisfies func.
            run breaking@{
                val taskIdSet = activityTask.keys.toList()
                for (taskId in taskIdSet) {
                    isTopPlayback = topActivity(taskId)?.run {
                        func(this)
                    } ?: false
                    if (isTopPlayback) return@breaking
                }
            }
        }
        return isTopPlayback
    }

    /**
     * Asks the Setting component for an array of page class names and returns true if any live
     * activity in the task has one of them; with settings disabled or no array produced the answer
     * is false.
     */
    @JvmStatic
    fun isSettingOrSecondaryActivity(taskId: Int): Boolean {
        var pageNameArray: Array<String>? = null
        if (RecordPrivacyManager.isSettingEnabled()) {
            // calls "getPageNameInSetting" of the "Setting" component by reflection unless an interceptor handles it
            val request = StitchRequest(StitchRequest.Builder("Setting", "getPageNameInSetting"))
            val clazz = ClassResolver.resolve(request.component)
            val result = ResultHolder()
            val interceptors = ArrayList<Interceptor>()
            InterceptorChain.addGlobalInterceptors(interceptors)
            request.interceptors?.let { interceptors.addAll(it) }
            var intercepted = false
            // The first interceptor returning true stops the chain, and whatever it put in result
            // is used instead of the reflective call.
            for (interceptor in interceptors) {
                if (interceptor.intercept(request, result)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val method: Method? = ActionFactory.findMethod(clazz, request.action)
                if (method == null) {
                    DebugUtil.e("StitchManager", "actionMethod is null ${request.component},action = ${request.action}")
                } else {
                    // A static method is invoked with a null receiver, so no instance is looked
                    // up.
                    val isStatic = method.modifiers and Modifier.STATIC != 0
                    val instance = if (isStatic) null else InstanceProvider.getInstance(request.component, clazz)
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
                            // Only a String array is kept; any other return value leaves result
                            // unchanged.
                            if (value is Array<*> && value.isArrayOf<String>()) {
                                result.value = value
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
            pageNameArray = result.value as Array<String>?
        }
        if (pageNameArray == null) {
            return false
        }
        var isSettingOrEncryption = false
        activityTask[taskId]?.forEach {
            if (it.activity() != null) {
                if (pageNameArray.contains(it.activity()!!.javaClass.name)) {
                    isSettingOrEncryption = true
                    DebugUtil.i(TAG, "isSettingOrSecondaryActivity")
                }
            }
        }
        return isSettingOrEncryption
    }

    @JvmStatic
    fun getMainTaskId(): Int {
        DebugUtil.i(TAG, "getMainTaskId $mainTaskId")
        return mainTaskId
    }

    /**
     * isMainForeground reads mAppIsForeground under this id.
     */
    @JvmStatic
    fun setMainTaskId(mainTaskId: Int) {
        this.mainTaskId = mainTaskId
    }

    /**
     * Each activity's task is finished and removed; their entries leave the map as
     * onActivityDestroyed sees them finishing.
     */
    @JvmStatic
    fun clearAllTask() {
        getAppActivities().forEach {
            it.finishAndRemoveTask()
        }
    }
}
