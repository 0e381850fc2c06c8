/*
 * Acts as an invisible entry point that turns the launching intent's action into a start type and
 * routes the launch from it. onCreate runs parseDataFromIntent and then
 * dealIntentBeforePermission; only when that returns false does it register the permission
 * listener and set up window insets, and the listener calls dealIntentAfterPermission once both
 * read and record audio permissions are held. The handlers start the recorder service, start
 * recording, or open the file browser, and most paths then close the page, either removing its
 * task or only finishing it. mStartType carries the route between these steps, and calls into
 * other components go through executeStitchAction, which lets interceptors answer first and
 * otherwise invokes the action by reflection.
 */
package oplus.multimedia.soundrecorder.slidebar

import app.action.EditRecordAction
import app.action.RecordPrivacyManager
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import android.app.Activity
import recorder.bridge.RecorderViewModelBridge
import app.browse.helper.createBrowseFileIntent
import app.browse.helper.getBrowseFileClass
import app.browse.helper.hasFastPlayingFile
import app.browse.helper.hasPlayBackRecord
import com.renlano.base.BaseApplication
import com.renlano.base.StorageManager
import com.renlano.base.ext.getStringExtraSecure
import com.renlano.base.splitwindow.bracketspace.BracketSpaceProviderAgent
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.browsefile.BrowseFile
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.permission.PermissionActivity
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.task.ActivityTaskUtils
import com.renlano.common.task.RecordRouterManager
import com.renlano.common.utils.CoroutineUtils
import component.ClassResolver
import component.InstanceProvider
import config.RecordStartConfig
import app.interceptor.Interceptor
import logging.ErrorLog
import oplus.multimedia.soundrecorder.BreenoStartRecordUtil
import oplus.multimedia.soundrecorder.card.small.SmallCardManager
import result.ResultHolder
import app.stitch.StitchRequest
import app.trace.RecordSupportUtils
import util.InterceptorChain
import util.ReflectHelper
import util.Logger2
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

/**
 * 透明页面：根据启动来源进行权限判断并分发处理
 */
class TransparentActivity : PermissionActivity() {

    /**
     * The ACTION_* strings are matched against intent.action; the two seedling-card actions are
     * also reused unchanged as their own start types.
     */
    companion object {
        private const val TAG = "TransparentActivity"
        private const val ACTION_DRAGON_FLY = "com.renlano.dragonfly.startRecordActivity"
        private const val ACTION_THIRDAPP_START_PRIVA = "com.oplus.soundrecorder.thirdapp.record.startPrivacyPolicyActivity"
        private const val ACTION_MINI_APP_CONTINUE = "com.renlano.MINI_APP_CONTINUE_LAUNCHER"
        private const val ACTION_SEEDLING_CARD = "oplus.intent.action.com.soundrecorder.SEEDLING_CARD"
        private const val ACTION_SMALL_SEEDLING_CARD = "oplus.intent.action.com.soundrecorder.SMALL_SEEDLING_CARD"
        private const val ACTION_SMALL_CARD = "oplus.intent.action.provider.start_transparent_from_smallcard"
        private const val ACTION_BRACKET_SPACE = "com.oplus.soundrecorder.LAUNCH_FROM_BRACKET_SPACE"
        private const val ACTION_BREENO = "oplus.intent.action.START_RECORD_FROM_BREENO"

        /**
         * SMALL_CARD_METHOD is the extra key whose value picks the small-card path:
         * METHOD_JUST_START is handled before permission, METHOD_START_SERVICE after it.
         */
        private const val SMALL_CARD_METHOD = "small_card_method"
        private const val FROM_SEEDLING_CARD_CLICK = "SEEDLING_CARD_CLICK"
        private const val METHOD_START_SERVICE = "method_start_service"
        private const val METHOD_JUST_START = "method_just_start"

        private const val START_TYPE_FROM_MINI_APP_CONTINUE = "MINI_APP_CONTINUE"
        private const val PAGE_FROM_THIRD_APP_RECORD = "dragonThirdRecord"
    }

    /**
     * Stays "slideBar" when the action is null or matches none of the known actions, so such
     * launches follow the slide-bar path.
     */
    private var mStartType = "slideBar"
    /**
     * Set in the permission listener just before dealIntentAfterPermission runs, then forwarded as
     * the "need_show_snackbar" extra to the recorder service.
     */
    private var needShowSnackBar = false

    /**
     * Lets the window draw behind the system bars; the listener zeroes the content view's padding
     * and returns CONSUMED, so views below it receive no insets.
     */
    private fun initiateWindowInsets() {
        // 确保沉浸式状态栏和导航栏
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val layout = findViewById<FrameLayout>(android.R.id.content)
        ViewCompat.setOnApplyWindowInsetsListener(layout) { _, _ ->
            layout.setPadding(0, 0, 0, 0)
            WindowInsetsCompat.CONSUMED // 消耗所有的WindowInsets，外部View不再消耗
        }
    }

    /**
     * Only the listed actions overwrite mStartType; any other action leaves the default, and an
     * exception while reading the action is logged and also keeps the default.
     */
    private fun parseDataFromIntent() {
        try {
            when (intent?.action) {
                ACTION_BRACKET_SPACE -> mStartType = "bracketSpace"

                ACTION_BREENO -> {
                    // Breeno and small-card launches record an analytics event here, before any
                    // routing happens.
                    BuryingPoint.addFromBreeno()
                    mStartType = "breeno"
                }

                ACTION_SMALL_CARD -> {
                    BuryingPoint.addLaunchAppSmallCard("0")
                    mStartType = "smallCard"
                }

                ACTION_DRAGON_FLY -> mStartType = "dragonFly"

                ACTION_THIRDAPP_START_PRIVA -> mStartType = PAGE_FROM_THIRD_APP_RECORD

                ACTION_SEEDLING_CARD -> mStartType = ACTION_SEEDLING_CARD

                ACTION_SMALL_SEEDLING_CARD -> mStartType = ACTION_SMALL_SEEDLING_CARD

                ACTION_MINI_APP_CONTINUE -> mStartType = START_TYPE_FROM_MINI_APP_CONTINUE
            }
        } catch (e: Exception) {
            DebugUtil.w(TAG, "parseDataFromIntent error: $e")
        }
    }

    /**
     * Parsing must come before dealIntentBeforePermission, because every routing decision there
     * reads mStartType.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parseDataFromIntent()
        // A non-null savedInstanceState marks a recreated activity, and updateLaunchTime skips its
        // update in that case; a true result means the launch is already handled, so no permission
        // listener or insets are set up.
        if (dealIntentBeforePermission(savedInstanceState != null)) {
            return
        }
        setPermissionGrantedListener(mPermissionGrantedListener)
        initiateWindowInsets()
    }

    /**
     * A refused permission closes the page and removes its task.
     */
    override fun doFinishActivityWhenRefusePermission() {
        finishPage()
    }

    /**
     * Back closes the page the same way, whatever launchApp value is passed.
     */
    override fun onBackPress(launchApp: Int) {
        finishPage()
    }

    /**
     * Returns true when the launch is fully handled without waiting for permissions. The
     * dragonFly, third-app privacy, seedling-card, bracket-space and mini-app types always return
     * true from their branch; slideBar and smallCard return true only if their pre-permission
     * handler handled the launch; breeno and unmatched types fall through to the edit-page check
     * below.
     */
    private fun dealIntentBeforePermission(isFromSavedInstance: Boolean): Boolean {
        when (mStartType) {
            "slideBar" -> {
                updateLaunchTime(isFromSavedInstance)
                if (handleStartFromSlideBarBefore()) {
                    return true
                }
            }

            "dragonFly" -> {
                updateLaunchTime(isFromSavedInstance)
                // The dragonFly path starts recording directly, with no permission step on this
                // page.
                RecordSupportUtils.startRecordFromButton(this, null, false, false, false)
                finishPage(false)
                return true
            }

            PAGE_FROM_THIRD_APP_RECORD -> {
                // Opens the record privacy page with the privacy-policy key, then closes without
                // removing the task.
                RecordPrivacyManager.openRecordPrivacy(this, com.renlano.base.R.string.privacy_policy_settings_policy_key)
                finishPage(false)
                return true
            }

            ACTION_SEEDLING_CARD -> {
                updateLaunchTime(isFromSavedInstance)
                // Returns true without calling finishPage here, because the seedling handlers
                // finish the page themselves.
                startRecordFromSeedlingCard()
                return true
            }

            ACTION_SMALL_SEEDLING_CARD -> {
                updateLaunchTime(isFromSavedInstance)
                startRecordFromSmallSeedlingCard()
                return true
            }

            "bracketSpace" -> {
                handleStartFromBracketSpace()
                return true
            }

            // If the browser may be shown, it opens in a new, cleared task; otherwise the page
            // closes and removes its task.
            START_TYPE_FROM_MINI_APP_CONTINUE -> {
                if (canJumpToBrowseFileFromMiniApp()) {
                    val intent = createBrowseFileIntent(this@TransparentActivity)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finishPage(false)
                } else {
                    finishPage()
                }
                return true
            }

            "breeno" -> {
                // Breeno only records the launch time here; its real handling waits for the
                // permission callback.
                updateLaunchTime(isFromSavedInstance)
            }

            "smallCard" -> {
                updateLaunchTime(isFromSavedInstance)
                if (handleStartFromSmallCardBefore()) {
                    return true
                }
            }

            else -> {
                updateLaunchTime(isFromSavedInstance)
            }
        }
        // The EditRecord component is asked for its activity class; if ActivityTaskUtils.any
        // reports that class for this activity, the page closes and removes its task instead of
        // waiting for permission.
        @Suppress("UNCHECKED_CAST")
        val editActivity = executeStitchAction<Class<*>>("EditRecord", "getEditRecordActivityClass") as Class<out Activity>?
        if (editActivity != null && with(ActivityTaskUtils) { this@TransparentActivity.any(editActivity) }) {
            finishPage()
            return true
        }
        return false
    }

    /**
     * Permission counts as granted only when both read and record audio are held. The snackbar
     * flag is read before it is marked as shown, so the first grant can still pass true.
     */
    private val  mPermissionGrantedListener: () -> Unit = {
        DebugUtil.d(TAG, "onPermissionGranted")
        val permissionGranted = PermissionUtils.hasReadAudioPermission() && PermissionUtils.hasRecordAudioPermission()
        if (permissionGranted) {
            needShowSnackBar = PermissionUtils.isNeedShowNotificationPermissionSnackBar(this)
            PermissionUtils.setHasShowNotificationPermissionSnackBar(this)
            dealIntentAfterPermission()
        }

        if ("smallCard" == mStartType) {
            // SmallCardManager is notified for every small-card launch, granted or not, along with
            // whether the card asked to start the service.
            SmallCardManager.onRequestPermissionCallBack(
                intent.getStringExtraSecure(SMALL_CARD_METHOD) == METHOD_START_SERVICE,
                permissionGranted
            )
        }
    }

    /**
     * Only breeno, slideBar and smallCard have post-permission work; every other start type has
     * already returned true in dealIntentBeforePermission.
     */
    private fun dealIntentAfterPermission() {
        DebugUtil.i(TAG, "dealIntentNew mStartType: $mStartType")
        when (mStartType) {
            "breeno" -> handleStartFromBreenoAfter()
            "slideBar" -> handleStartFromSlideBarAfter()
            "smallCard" -> handleStartFromSmallCardAfter()
            else -> {}
        }
    }

    /**
     * Stops early if the task holds other activities. While already recording, RecordRouterManager
     * decides between opening the file browser and starting from the record button; otherwise
     * recording starts in the foreground with notification enabled and true as the final flag.
     */
    private fun handleStartFromBracketSpace() {
        if (checkJustPullStack()) {
            return
        }

        if (RecorderViewModelBridge.isAlreadyRecording()) {
            val interceptStartRecord = RecordRouterManager.getInstance().interceptStartRecord("bracketSpace")
            if (interceptStartRecord) {
                startActivity(Intent(this@TransparentActivity, BrowseFile::class.java))
                finishPage(false)
            } else {
                DebugUtil.i(TAG, "main process is recording only by background service")
                RecordSupportUtils.startRecordFromButton(this, null, false, false, false)
                finishPage(false)
            }
        } else {
            RecordSupportUtils.startRecordFromButton(
                this,
                RecordStartConfig().apply {
                    recordInBackground = false
                    needNotify = true
                },
                false,
                false,
                true
            )
            finishPage(false)
        }
    }


    /**
     * True calls finishAndRemoveTask, which also drops the task from the recents list; false only
     * finishes this activity, and callers pass false right after they have started another screen
     * or action.
     */
    private fun finishPage(taskAbsolute: Boolean = true) {
        if (taskAbsolute) {
            finishAndRemoveTask()
        } else {
            finish()
        }
    }

    /**
     * Reads the method extra, treating a lookup failure as null. Only METHOD_START_SERVICE does
     * anything here: on a recording conflict it shows a toast, otherwise it starts the service if
     * checkCanStartService allows, and either way the page then closes.
     */
    private fun handleStartFromSmallCardAfter() {
        DebugUtil.i(TAG, "startRecordFromSmallCard")
        val method = try {
            intent.getStringExtra(SMALL_CARD_METHOD)
        } catch (e: Resources.NotFoundException) {
            DebugUtil.e(TAG, "startRecordFromSmallCard 获取SMALL_CARD_METHOD失败，" + e.message)
            null
        }
        if (method == METHOD_START_SERVICE) {
            if (RecorderViewModelBridge.isAlreadyRecording()) {
                DebugUtil.i(TAG, "其他应用正在录制中，不能启动service")
                ToastManager.showShortToast(applicationContext, com.renlano.common.R.string.record_conflict)
                finishPage()
            } else {
                if (checkCanStartService()) {
                    BuryingPoint.addClickSmallCardToRecord()
                    RecorderViewModelBridge.startRecorderService {
                        it.putExtra("launchFrom", "smallCard")
                        it.putExtra("service_auto_start_record", true)
                        // Extras tell the service that the launch came from the small card and
                        // that it should start recording on its own.
                        it.putExtra("need_show_snackbar", this@TransparentActivity.needShowSnackBar)
                    }
                }
                finishPage()
            }
        }
    }

    /**
     * Handles only METHOD_JUST_START: it opens the file browser tagged "smallCard" unless the task
     * already holds other activities. Any other method, or an exception, returns false, so the
     * permission flow goes on.
     */
    private fun handleStartFromSmallCardBefore(): Boolean {
        try {
            val method = intent.getStringExtra(SMALL_CARD_METHOD)
            if (method != METHOD_JUST_START) {
                return false
            }


            if (checkJustPullStack()) {
                return true
            }

            val intent = Intent(this, BrowseFile::class.java)
            intent.putExtra("from", "smallCard")
            startActivity(intent)
            finishPage(false)
            DebugUtil.d(TAG, "justLaunchFromSmallCard")
            return true
        } catch (e: Exception) {
            DebugUtil.e(TAG, "onCreate 获取method失败${e.message}")
        }
        return false
    }

    /**
     * Runs only when BreenoStartRecordUtil's check returns true; otherwise the page simply closes.
     * With an empty main task the service starts recording; with a non-empty one a broadcast is
     * sent through the Recorder component instead.
     */
    private fun handleStartFromBreenoAfter() {
        if (BreenoStartRecordUtil.doCheckExceptionWhenStartRecordFromBreeno()) {
            val topTaskId = ActivityTaskUtils.getMainTaskId()
            if (ActivityTaskUtils.isTaskEmpty(topTaskId)) {
                DebugUtil.i(TAG, "startRecordFromBreeno")
                RecorderViewModelBridge.startRecorderService {
                    it.putExtra("launchFrom", "breeno")
                    it.putExtra("isFromOtherApp", false)
                    // The size limit is 500 × 1024 × 1024 = 524,288,000 bytes, and a duration of 0
                    // is passed as record_max_duration.
                    it.putExtra("record_max_file_size", 500L * 1024 * 1024)
                    it.putExtra("record_max_duration", 0L)
                    it.putExtra("record_need_result", false)
                    it.putExtra("need_show_snackbar", this@TransparentActivity.needShowSnackBar)
                }
                DebugUtil.i(TAG, " startAndBindRecorderService startForeground Service")
                finishPage()
            } else {
                // A task whose first activity is the file browser, or a settings or secondary
                // page, gets the browse-front broadcast; any other non-empty task gets the
                // start-failed broadcast. Both broadcasts are sent only if the Recorder component
                // resolves.
                if (ActivityTaskUtils.isFirstTaskBrowseFileActivity(topTaskId, BrowseFile::class.java.name) ||
                    ActivityTaskUtils.isSettingOrSecondaryActivity(topTaskId)
                ) {
                    if (RecordSupportUtils.canResolve("Recorder")) {
                        executeStitchAction<String>("Recorder", "sendBrowseFrontToRecordBroadCast")
                    }
                    finishPage()
                } else {
                    DebugUtil.d(TAG, "sendStartOtherPageFailedBroadCast")
                    if (RecordSupportUtils.canResolve("Recorder")) {
                        executeStitchAction<String>("Recorder", "sendStartOtherPageFailedBroadCast")
                    }
                    finishPage()
                }
            }
        } else {
            DebugUtil.d(TAG, "handleStartFromBreenoAfter, just finish")
            finishPage()
        }
    }


    /**
     * Repeats the pre-permission slide-bar checks first; if they handle the launch, nothing more
     * happens. Otherwise the service starts when checkCanStartService allows it, and the page
     * closes and removes its task in both cases.
     */
    private fun handleStartFromSlideBarAfter() {
        if (handleStartFromSlideBarBefore()) {
            return
        }
        DebugUtil.i(TAG, "startRecordFromSlidBar")
        if (checkCanStartService()) {
            BuryingPoint.addRecordStartType("2")
            RecorderViewModelBridge.startRecorderService {
                it.putExtra("launchFrom", "slideBar")
                it.putExtra("need_show_snackbar", this@TransparentActivity.needShowSnackBar)
            }
        }
        finishPage()
    }

    /**
     * True when the task holds any activity besides this one; the page then closes with
     * finishAndRemoveTask and the caller must stop.
     */
    private fun checkJustPullStack(): Boolean {
        if (!ActivityTaskUtils.isTaskEmptyExceptActivity(taskId, this)) {
            DebugUtil.i(TAG, "main process have activity in background")
            finishPage()
            return true
        }
        return false
    }

    /**
     * Checks run in a fixed order and stop at the first failure: storage space (an exception
     * counts as no space), then an existing recording, each with its own toast, then
     * checkModeCanRecord(true), whose result is returned.
     */
    private fun checkCanStartService(): Boolean {
        var canRecord = false
        try {
            canRecord = StorageManager.getInstance(applicationContext).checkStorageSpaceForRecordFile(false)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "checkCanStartService checkStorageSpaceForRecordFile error", e)
        }
        if (!canRecord) {
            ToastManager.showShortToast(applicationContext, com.renlano.base.R.string.record_error_disk_full)
            return false
        }

        if (RecorderViewModelBridge.isAlreadyRecording()) {
            ToastManager.showShortToast(applicationContext, com.renlano.common.R.string.record_conflict)
            return false
        }

        return RecorderViewModelBridge.checkModeCanRecord(true)
    }

    /**
     * Returns true once it has handled the launch: other activities in the task, a recording
     * already started from the slide bar, or one started from the small card, app card or mini
     * app, which is resumed through startRecordFromButton. Returns false only when none of these
     * apply.
     */
    private fun handleStartFromSlideBarBefore(): Boolean {
        if (checkJustPullStack()) {
            return true
        }

        if (RecorderViewModelBridge.isFromSlidBar()) {
            finishPage()
            return true
        }

        val fromDragonflySmall = RecorderViewModelBridge.isFromSmallCard()
        if (!fromDragonflySmall) {
            // The app-card and mini-app queries run only when the view-model action is supported;
            // a null or non-Boolean result counts as false.
            val triggerFromAppCard = if (RecorderViewModelBridge.actionSupport.isViewModelActionSupported()) {
                executeStitchAction<Boolean>("RecorderViewModelAction", "isFromAppCard") ?: false
            } else {
                false
            }
            if (!triggerFromAppCard) {
                val fromMiniApp = if (RecorderViewModelBridge.actionSupport.isViewModelActionSupported()) {
                    executeStitchAction<Boolean>("RecorderViewModelAction", "isFromMiniApp") ?: false
                } else {
                    false
                }
                if (!fromMiniApp) {
                    return false
                }
            }
        }
        RecordSupportUtils.startRecordFromButton(this, null, false, false, false)
        finishPage(false)
        return true
    }

    /**
     * 按组件名和动作名执行对应的方法，返回值类型匹配时返回该值
     */
    private inline fun <reified T> executeStitchAction(componentName: String, actionName: String): T? {
        // The request is built from the component and action names, and the component class is
        // resolved before any interceptor runs.
        val request = StitchRequest(StitchRequest.Builder(componentName, actionName))
        val componentClass = ClassResolver.getComponentClass(request.componentName)
        val result = ResultHolder()
        val interceptors = ArrayList<Interceptor>()
        // The global interceptors are added to this list, then merged with the request's own
        // interceptors into a single iterator.
        InterceptorChain.addGlobalInterceptors(interceptors)
        val requestInterceptors = request.interceptors
        val iterator = InterceptorChain.mergeIterator(requestInterceptors, interceptors, requestInterceptors)
        var intercepted = false
        // The first interceptor that returns true stops the loop and skips the reflective call, so
        // the result holds whatever that interceptor left in it.
        while (iterator.hasNext()) {
            if ((iterator.next() as Interceptor).intercept(request, result)) {
                intercepted = true
                break
            }
        }
        if (!intercepted) {
            // The action is looked up by name on the component class; if no method is found, this
            // is logged and the result stays empty.
            val method = ReflectHelper.findMethod(componentClass, request.actionName)
            if (method == null) {
                Logger2.logNullMethod("actionMethod is null ", request.componentName, ",action = ", request.actionName, "message")
            } else {
                val isStatic = Modifier.isStatic(method.modifiers)
                // Static methods are invoked with a null receiver; instance methods need an
                // instance from InstanceProvider, and if none is available the call is skipped.
                val target = if (isStatic) null else InstanceProvider.getInstance(request.componentName, componentClass)
                if (!isStatic && target == null) {
                    ErrorLog.logInstanceNull()
                } else {
                    try {
                        val params = request.params
                        val value = if (params != null) {
                            method.invoke(target, *params)
                        } else {
                            method.invoke(target)
                        }
                        // The reified check keeps a value only if it is a T. For example,
                        // executeStitchAction<Boolean>("RecorderViewModelAction", "isFromAppCard")
                        // stores true or false, but would leave the result null if the method
                        // returned a String.
                        if (value is T) {
                            result.value = value
                        }
                    } catch (e: IllegalAccessException) {
                        // Reflection failures and any other exception are only logged, and the
                        // result stays unchanged.
                        ErrorLog.error("StitchManager", "execute", e)
                    } catch (e: InvocationTargetException) {
                        ErrorLog.error("StitchManager", "execute", e)
                    } catch (e: Exception) {
                        ErrorLog.error("StitchManager", "execute", e)
                    }
                }
            }
        }
        // Returns the stored value, which may come from an interceptor, or null when nothing was
        // stored.
        return result.value as T?
    }

    /**
     * Not run for a recreated activity, so recreation does not count as a new launch. The update
     * runs on an IO thread within lifecycleScope.
     */
    private fun updateLaunchTime(savedInstanceState: Boolean) {
        if (savedInstanceState) {
            return
        }

        CoroutineUtils.doInIOThread(
            {
                BracketSpaceProviderAgent.updateAppLaunchTime(
                    BaseApplication.getAppContext()
                )
            },
            lifecycleScope
        )
    }

    /**
     * True when the task holds nothing but this page. Otherwise false if the edit-record activity
     * is in the task; if not, it is true only when the browse-file activity in the task has
     * neither a playback record nor a fast-playing file.
     */
    private fun canJumpToBrowseFileFromMiniApp(): Boolean {
        if (ActivityTaskUtils.isTaskEmptyExceptActivity(taskId, this@TransparentActivity)) {
            return true
        } else {
            val editRecordActivity = EditRecordAction.resolveActivityClass()
            if (ActivityTaskUtils.getActivity(taskId, editRecordActivity) != null) {
                return false //有编辑页
            }
            val browseFileActivity = getBrowseFileClass()
            val baseActivity =
                ActivityTaskUtils.getActivity(taskId, browseFileActivity)
            return !hasPlayBackRecord(baseActivity) && !hasFastPlayingFile(baseActivity)
        }
    }


    /**
     * While recording, it resumes through startRecordFromButton only if the task is otherwise
     * empty; if not, it just logs. When idle, it opens the file browser with CLEAR_TOP, tagged
     * "seedlingCard", forwarding the auto-find-file-name extra, and dismisses the fluid card. In
     * all cases the page then finishes without removing its task.
     */
    private fun startRecordFromSeedlingCard() {
        DebugUtil.i(TAG, "startRecordFromSeedlingCard")
        if (RecorderViewModelBridge.isAlreadyRecording()) {
            if (ActivityTaskUtils.isTaskEmptyExceptActivity(taskId, this@TransparentActivity)) {
                RecordSupportUtils.startRecordFromButton(
                    this,
                    null,
                    false,
                    false,
                    false
                )
            } else {
                DebugUtil.w(TAG, "startRecordFromSeedlingCard finishPage")
            }
        } else {
            val shouldAutoFindFileName =
                intent.getStringExtraSecure("should_auto_find_file_name")
            val browseFileIntent = Intent(this, BrowseFile::class.java)
            browseFileIntent.putExtra("from", "seedlingCard")
            browseFileIntent.putExtra("should_auto_find_file_name", shouldAutoFindFileName)
            browseFileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(browseFileIntent)
            RecorderViewModelBridge.fluidCardDismiss()
            DebugUtil.w(TAG, "startRecordFromSeedlingCard justLaunchFromSeedlingCard")
        }
        finishPage(false)
    }

    /**
     * Same as startRecordFromSeedlingCard, except that while recording it resumes through
     * startRecordFromButton without first checking whether the task is otherwise empty.
     */
    private fun startRecordFromSmallSeedlingCard() {
        DebugUtil.i(TAG, "startRecordFromSeedlingCard")
        if (RecorderViewModelBridge.isAlreadyRecording()) {
            RecordSupportUtils.startRecordFromButton(
                this,
                null,
                false,
                false,
                false
            )
        } else {
            val shouldAutoFindFileName =
                intent.getStringExtraSecure("should_auto_find_file_name")
            val browseFileIntent = Intent(this, BrowseFile::class.java)
            browseFileIntent.putExtra("from", "seedlingCard")
            browseFileIntent.putExtra("should_auto_find_file_name", shouldAutoFindFileName)
            browseFileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(browseFileIntent)
            RecorderViewModelBridge.fluidCardDismiss()
            DebugUtil.w(TAG, "startRecordFromSeedlingCard justLaunchFromSeedlingCard")
        }
        finishPage(false)
    }
}
