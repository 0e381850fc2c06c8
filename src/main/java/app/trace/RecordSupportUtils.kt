// SharedFlowImpl and ChannelFlowOperatorImpl are internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.trace

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingIntent
import com.oplus.pantanal.seedling.bean.SeedlingIntentFlagEnum
import com.oplus.pantanal.seedling.intelligent.IntelligentData
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import com.oplus.pantanal.seedling.util.Logger
import com.oplus.utrace.sdk.CompletionType
import com.oplus.utrace.sdk.UTrace
import com.oplus.utrace.sdk.UTraceCompat
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.notification.R
import util.ActionFactory
import util.ReflectHelper
import androidx.core.graphics.ColorUtils
import util.InterceptorChain
import org.json.JSONObject
import config.RecordStartConfig
import recorder.bridge.ActivityRouter
import recorder.bridge.RecorderViewModelBridge
import app.interceptor.Interceptor
import logging.ErrorLog
import app.stitch.StitchRequest
import component.ClassResolver
import component.InstanceProvider
import result.ResultHolder
import tags.LogTags
import traceapi.ITraceHelper
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ExecutorService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharedFlowImpl
import kotlinx.coroutines.flow.internal.ChannelFlowOperatorImpl

/**
 * Groups helpers for starting the recorder screen, building coroutine flows, notification
 * resources and strings, colour conversion, and trace-span bookkeeping; the trace methods pass
 * span contexts around as JSON strings.
 */
object RecordSupportUtils : ITraceHelper {
    /**
     * Written from any thread and read by logDebug; while false, debug messages are dropped.
     */
    @Volatile
    var debugEnabled: Boolean = false
    private val noValue = kotlinx.coroutines.internal.Symbol("NO_VALUE")
    val lmsToRgb = arrayOf(
        floatArrayOf(1.8620678f, -1.0112547f, 0.14918678f),
        floatArrayOf(0.38752654f, 0.62144744f, -0.00897398f),
        floatArrayOf(-0.0158415f, -0.03412294f, 1.0499644f)
    )
    /**
     * Scales the three values computed in lStarToArgb into the XYZ triple passed to ColorUtils.
     */
    val whitePoint = floatArrayOf(95.047f, 100.0f, 108.883f)
    val rgbToLms = arrayOf(
        floatArrayOf(0.401288f, 0.650173f, -0.051461f),
        floatArrayOf(-0.250268f, 1.204414f, 0.045854f),
        floatArrayOf(-0.002079f, 0.048952f, 0.953127f)
    )
    val rgbToXyz = arrayOf(
        floatArrayOf(0.41233894f, 0.35762063f, 0.18051042f),
        floatArrayOf(0.2126f, 0.7152f, 0.0722f),
        floatArrayOf(0.01932141f, 0.11916382f, 0.9503448f)
    )

    /**
     * Starts the recorder activity only after a reflective "canStartRecord" call on the "Recorder"
     * component returns true. Returns false if activity is null, the component can't be resolved,
     * the check doesn't yield true, or no activity class is routed. Returns true once the activity
     * has been started.
     */
    fun startRecordFromButton(
        activity: Activity?,
        params: RecordStartConfig?,
        returnResult: Boolean,
        animationFrom: Boolean,
        withNewUI: Boolean
    ): Boolean {
        DebugUtil.i("StartActivityUtils", "onRecordButton click")
        if (activity == null) {
            return false
        }
        // The call UI source takes precedence over returnResult, so fromCallUi=true with
        // returnResult=true still gives "call".
        val launchFrom = if (params?.fromCallUi == true) {
            "call"
        } else if (returnResult) {
            "xiaobuzhushou_front"
        } else {
            "launcher"
        }
        // Stays null when "Recorder" can't be resolved, and the check below then rejects the
        // start.
        var canStartRecord: Boolean? = null
        if (canResolve("Recorder")) {
            val builder = StitchRequest.Builder("Recorder", "canStartRecord")
            // The check is passed withNewUI and launchFrom as its two positional arguments, in
            // that order.
            val request = ActionFactory.build(builder, arrayOf<Any?>(withNewUI, launchFrom), builder)
            val componentClass = ClassResolver.getComponentClass(request.componentName)
            val holder = ResultHolder()
            val interceptors = ArrayList<Interceptor>()
            // Global interceptors are appended after any already on the request. The first one
            // that returns true stops the loop and skips the reflective call, leaving the holder
            // as it set it.
            InterceptorChain.addGlobalInterceptors(interceptors)
            request.interceptors.addAll(interceptors)
            var intercepted = false
            for (interceptor in request.interceptors) {
                if (interceptor.intercept(request, holder)) {
                    intercepted = true
                    break
                }
            }
            if (!intercepted) {
                val method = ReflectHelper.findMethod(componentClass, request.actionName)
                if (method == null) {
                    ErrorLog.debug("actionMethod is null ${request.componentName},action = ${request.actionName}")
                } else {
                    // Static action methods are invoked without an instance
                    val isStatic = Modifier.isStatic(method.modifiers)
                    // For an instance method, a null instance means the action can't run, and the
                    // holder keeps its prior value.
                    val instance = if (isStatic) null else InstanceProvider.getInstance(request.componentName, componentClass)
                    if (!isStatic && instance == null) {
                        ErrorLog.instanceNotFound()
                    } else {
                        try {
                            val args = request.params
                            val ret = if (args != null) {
                                method.invoke(instance, *args)
                            } else {
                                method.invoke(instance)
                            }
                            if (ret is Boolean) {
                                holder.value = ret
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
            // Any non-Boolean return from the invoked method was never stored, so the holder may
            // still be null here.
            canStartRecord = holder.value as Boolean?
        }
        // Both null and false block the launch.
        if (canStartRecord != true) {
            return false
        }
        // A null routed class yields no intent, so the method falls through to return false.
        val intent = ActivityRouter.getRecorderActivityClass()?.let { Intent(activity, it) }
        if (intent != null) {
            if (params != null) {
                intent.putExtra("isNeedResult", params.isNeedResult)
                intent.putExtra("MAX_SIZE", params.maxSize)
                intent.putExtra("duration", params.duration)
                intent.putExtra("from_gesture", params.fromGesture)
                intent.putExtra("from_call_ui", params.fromCallUi)
                intent.putExtra("intent_no_enter_animation", params.noEnterAnimation)
            }
            intent.putExtra("launchFrom", launchFrom)
            // The request code tells the caller's onActivityResult which kind of launch returned:
            // 10 when a result was asked for, 200 otherwise.
            if (params?.isNeedResult == true) {
                activity.startActivityForResult(intent, 10)
            } else {
                activity.startActivityForResult(intent, 200)
            }
            // Passing 0 for both animations suppresses the activity transition.
            if (animationFrom) {
                activity.overridePendingTransition(0, 0)
            }
            return true
        }
        return false
    }

    /**
     * Builds a SharedFlowImpl directly after checking the same argument rules as
     * MutableSharedFlow. A non-SUSPEND overflow strategy needs at least one of replay or
     * extraBufferCapacity above zero, otherwise the require throws IllegalArgumentException.
     */
    fun createSharedFlow(
        replay: Int = 0,
        extraBufferCapacity: Int = 0,
        onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
    ): MutableSharedFlow<Any?> {
        require(replay >= 0) { "replay cannot be negative, but was $replay" }
        require(extraBufferCapacity >= 0) { "extraBufferCapacity cannot be negative, but was $extraBufferCapacity" }
        require(replay > 0 || extraBufferCapacity > 0 || onBufferOverflow === BufferOverflow.SUSPEND) {
            "replay or extraBufferCapacity must be positive with non-default onBufferOverflow strategy $onBufferOverflow"
        }
        // The sum can overflow Int. For example, Int.MAX_VALUE + 1 wraps negative, which the next
        // line clamps to Int.MAX_VALUE.
        val bufferSize = extraBufferCapacity + replay
        return SharedFlowImpl<Any?>(
            replay,
            if (bufferSize < 0) Int.MAX_VALUE else bufferSize,
            onBufferOverflow
        )
    }

    /**
     * Joins items with "&" after the prefix, for example ("q?", 1, "b") gives "q?1&b". No items
     * gives the prefix alone, and a null item is appended as "null".
     */
    fun buildQuery(prefix: String, vararg items: Any?): String {
        val sb = StringBuilder().append("")
        var index = 0
        for (item in items) {
            index += 1
            if (index > 1) {
                sb.append("&")
            }
            sb.append(item)
        }
        return prefix + sb.append("").toString()
    }

    /**
     * Copies only the named fields that target has into json, overwriting any existing value
     * there. Missing fields are skipped without logging.
     */
    fun copyFields(json: JSONObject, target: JSONObject, vararg fields: String) {
        for (field in fields) {
            if (target.has(field)) {
                json.put(field, target.opt(field))
                Logger.i("SEEDLING_SUPPORT_SDK(3000004)", "$field = ${target.opt(field)}")
            }
        }
    }

    /**
     * Returns -1 for null or unparsable input, so a genuine "-1" can't be told apart from a
     * failure.
     */
    fun parseIntSafe(value: String?): Int {
        return runCatching {
            Integer.parseInt(value)
        }.getOrElse { error ->
            Logger.e("SEEDLING_SUPPORT_SDK(3000004)", "parseInt error:${error.message}")
            -1
        }
    }

    /**
     * Logs only when debugEnabled is true and message is non-null; logInfo below logs regardless.
     */
    fun logDebug(message: String?) {
        if (debugEnabled && message != null) {
            Log.d("UTrace.Sdk.Manager", LogFormat.format(message))
        }
    }

    /**
     * Returns source itself when capacity is 0 or -3 with SUSPEND. Any other capacity or strategy
     * wraps source in a ChannelFlowOperatorImpl that uses the given context.
     */
    fun createChannelFlow(
        source: SharedFlow<Any?>,
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): Flow<Any?> {
        return if ((capacity == 0 || capacity == -3) && onBufferOverflow == BufferOverflow.SUSPEND) {
            source
        } else {
            ChannelFlowOperatorImpl(source, context, capacity, onBufferOverflow)
        }
    }

    fun getLrcDir(context: Context): String {
        return context.filesDir.toString() + File.separator + "lrc"
    }

    /**
     * Picks one of four drawables: pause while recording, play otherwise, with separate variants
     * for Android S and later.
     */
    fun getNotificationIcon(isRecording: Boolean): Int {
        return if (isRecording) {
            if (BaseUtil.isAndroidSOrLater()) R.drawable.notification_pause_btn else R.drawable.notification_pause_btn_below_s
        } else {
            if (BaseUtil.isAndroidSOrLater()) R.drawable.notification_play_btn else R.drawable.notification_play_btn_below_s
        }
    }

    fun getPlayPauseDescription(context: Context, isRecording: Boolean): String {
        return if (isRecording) {
            context.resources.getString(R.string.talkback_pause)
        } else {
            context.resources.getString(R.string.record_continue)
        }
    }

    fun getPlayPauseTalkback(context: Context, isRecording: Boolean): String {
        return if (isRecording) {
            context.resources.getString(R.string.talkback_pause)
        } else {
            context.resources.getString(R.string.talkback_play)
        }
    }

    /**
     * Returns a pair of (text, talkback text). Saving wins over recording, so isSaving=true
     * ignores isRecording.
     */
    fun getNotificationTexts(context: Context, isRecording: Boolean, isSaving: Boolean): Pair<String, String> {
        return if (isSaving) {
            Pair(context.getString(R.string.is_saving), context.getString(R.string.is_saving_talk_back))
        } else if (isRecording) {
            Pair(context.getString(R.string.recording_notify), context.getString(R.string.recording_notify_talk_back))
        } else {
            // In the paused state the tip depends on whether the pause came from an audio mode
            // change. The same string is used for both halves of the pair.
            val resId = if (RecorderViewModelBridge.isAudioModeChangePause()) {
                R.string.state_call_record_paused
            } else {
                R.string.record_pause_tips
            }
            // This branch reads from the application context, not the context parameter.
            val text = BaseApplication.getAppContext().getString(resId)
            Pair(text, text)
        }
    }

    fun logInfo(message: String?) {
        Log.i("UTrace.Sdk.Manager", if (message == null) "" else LogFormat.format(message))
    }

    fun describeCard(card: SeedlingCard): String {
        return "[serviceId:" + card.serviceId + " " + card.widgetCode + "]"
    }

    /**
     * Returns "" when the package lookup throws or versionName is null.
     */
    fun getAppVersionName(context: Context): String {
        try {
            return context.packageManager.getPackageInfo(context.packageName, 1).versionName ?: ""
        } catch (error: Throwable) {
            Logger.e("SEEDLING_SUPPORT_SDK(3000004)", "getAppVersionName error:$error")
        }
        return ""
    }

    /**
     * The Future from submit is discarded, so an exception thrown by callback is held in it and
     * never reaches the caller.
     */
    fun runOnCardThread(card: Any?, executor: ExecutorService, callback: (Any?) -> Unit) {
        Logger.d("SEEDLING_SUPPORT_SDK(3000004)", "runOnCardThread:$card")
        executor.submit { callback(card) }
    }

    /**
     * Turns a lightness value into a colour int by deriving a relative value, scaling it by
     * whitePoint and converting with ColorUtils. Inputs below 1 give -16777216 (0xFF000000), and
     * inputs above 99 give -1 (0xFFFFFFFF).
     */
    fun lStarToArgb(lStar: Float): Int {
        if (lStar < 1.0f) {
            return -16777216
        }
        if (lStar > 99.0f) {
            return -1
        }
        // Example: lStar 50 gives factor 66/116 ≈ 0.569 and cube ≈ 0.184, which is above the
        // threshold. X ≈ 0.184*95.047 ≈ 17.5, Y ≈ 18.4 and Z ≈ 20.1.
        val factor = (lStar + 16.0f) / 116.0f
        val factorSquared = factor * factor
        // For lStar above 8 this equals cube, so all three scaled values share one base. Below
        // that, the linear form 5/903.2963 ≈ 0.00554 for lStar 5 matches the else branch at the
        // next threshold check.
        val adjustedFactor = if (lStar > 8.0f) factor * factorSquared else lStar / 903.2963f
        val cube = factor * factorSquared
        val adjustedCube: Float
        val modifiedFactor: Float
        // Example: lStar 5 gives factor 21/116 ≈ 0.181 and cube ≈ 0.00593, which is below
        // 0.008856452. Both values then become (21-16)/903.2963 ≈ 0.00554.
        if (cube > 0.008856452f) {
            adjustedCube = cube
            modifiedFactor = cube
        } else {
            adjustedCube = (factor * 116.0f - 16.0f) / 903.2963f
            modifiedFactor = (factor * 116.0f - 16.0f) / 903.2963f
        }
        return ColorUtils.XYZToColor((adjustedCube * whitePoint[0]).toDouble(), (adjustedFactor * whitePoint[1]).toDouble(), (modifiedFactor * whitePoint[2]).toDouble())
    }

    fun canResolve(name: String?): Boolean {
        return ClassResolver.getComponentClass(name) != null
    }

    /**
     * Maps a 0–255 channel to a 0–100 linear value. For example, 255 gives 100, and 10 gives
     * 0.0392 (at most 0.04045), divided by 12.92 then scaled, ≈ 0.304.
     */
    fun srgbToLinear(component: Int): Float {
        val normalized = component / 255.0f
        // Inputs of 0.04045 or less use the straight division; larger ones use the power curve.
        val linear = if (normalized <= 0.04045f) normalized / 12.92f else Math.pow(((normalized + 0.055f) / 1.055f).toDouble(), 2.4000000953674316).toFloat()
        return linear * 100.0f
    }

    /**
     * Evaluates ((50+16)/116)^3 * 100 ≈ 0.5690^3 * 100 ≈ 18.42, the same value lStarToArgb derives
     * for lStar 50.
     */
    fun getEpsilonY(): Float {
        return Math.pow(((50.0f + 16.0) / 116.0).toDouble(), 3.0).toFloat() * 100.0f
    }

    fun genTraceTags(data: IntelligentData, context: Context): Map<String, String> {
        val tags = HashMap<String, String>()
        tags["pkgName"] = context.packageName
        tags["appVersionName"] = getAppVersionName(context)
        tags["event"] = data.event
        tags["eventCode"] = data.eventCode.toString()
        tags["seedling_support_ver"] = "3.0.4"
        Logger.d("SEEDLING_SUPPORT_SDK(3000004)", "genTraceTags tags:$tags")
        return tags
    }

    /**
     * Appends "1" to the span name before parsing, for example "106" gives 1061. A null or
     * non-numeric name fails to parse ("null1") and yields 100.
     */
    fun getErrorCode(message: String?): Int {
        return runCatching {
            (message + "1").toInt()
        }.getOrElse { error ->
            Logger.e("TraceHelper", "$message getErrorCodeBySpanName error:${error.message}")
            100
        }
    }

    /**
     * Parses the parent context from JSON, starts a child span, attaches span tags to the child
     * and trace tags to the parent. Returns the child's JSON, or "" when parsing gives null or
     * anything throws.
     */
    fun startTrace(traceCtxJson: String, spanName: String?, tags: Map<String, String>?): String? {
        try {
            val ctx = UTraceCompat.readFromJsonString(traceCtxJson)
            Logger.i("TraceHelper", "startTrace spanName=$spanName.parentTraceCtx=$ctx")
            if (ctx != null) {
                val childCtx = UTrace.start(ctx, spanName = spanName)
                if (tags != null) {
                    UTrace.addSpanTags(childCtx, tags)
                }
                // Trace tags go on the parent context, while the span tags above went on the
                // child.
                UTrace.addTraceTags(ctx, LogTags.getTags())
                return UTraceCompat.writeToJsonString(childCtx)
            }
        } catch (error: Throwable) {
            Logger.e("TraceHelper", "startTrace error=${error.message}")
        }
        // Reached both when the parent context parsed to null and after an exception.
        return ""
    }

    /**
     * Starts a new head span with no parent. If a bundle is given, the span context is written
     * into it first, and a null tags map becomes an empty one. Returns the span's JSON, or "" on
     * any throwable.
     */
    fun startHeadTrace(str: String?, tags: Map<String, String>?, bundle: Bundle?): String? {
        try {
            Logger.i("TraceHelper", "startHeadCodeTrace spanName=$str")
            val startHead = UTrace.startHead(spanName = str)
            if (bundle != null) {
                CommonUtils.writeTraceContext(bundle, startHead)
            }
            UTrace.addSpanTags(startHead, tags ?: emptyMap())
            UTrace.addTraceTags(startHead, LogTags.getTags())
            return UTraceCompat.writeToJsonString(startHead)
        } catch (error: Throwable) {
            Logger.e("TraceHelper", "startHeadCodeTrace spanName=$str error=${error.message}")
            return ""
        }
    }

    /**
     * Closes the span stored in traceCtxJson. Result code 0 ends it, using COMPLETE unless the
     * intent flag is START. A nonzero code records error 1061 (from "106") and then ends with
     * COMPLETE.
     */
    fun endIntentTrace(resultCode: Int, intentFlag: Int, traceCtxJson: String) {
        try {
            val ctx = UTraceCompat.readFromJsonString(traceCtxJson)
            if (ctx != null) {
                // Only 0 counts as success here; every other result code takes the error path.
                if (resultCode == 0) {
                    if (intentFlag == SeedlingIntentFlagEnum.START.flag) {
                        Logger.i("TraceHelper", "endCompleteNodeTrace end spanName=106")
                        UTrace.end(ctx)
                    } else {
                        Logger.i("TraceHelper", "endCompleteNodeTrace complete spanName=106")
                        UTrace.end(ctx, CompletionType.COMPLETE)
                    }
                } else {
                    // Always "106", so this always evaluates to 1061.
                    val errorCode = getErrorCode("106")
                    Logger.i("TraceHelper", "endCompleteNodeTrace error spanName=$errorCode,traceCtx=$ctx")
                    UTrace.error(ctx, errorCode, "sendResultCodeCallBack resultCode=$resultCode")
                    UTrace.end(ctx, CompletionType.COMPLETE)
                }
            }
            // Logged even when the context parsed to null and no span was ended.
            Logger.i("TraceHelper", "endIntentTrace traceCtx=$traceCtxJson,resultCode=$resultCode")
        } catch (error: Throwable) {
            Logger.e("TraceHelper", "endIntentTrace error=${error.message}")
        }
    }

    /**
     * Records errorCode on the span and ends it with COMPLETE. A null or empty context string only
     * logs, and a null errorMsg is sent as "".
     */
    fun reportErrorCode(traceCtxStr: String?, errorCode: Int, errorMsg: String?) {
        if (traceCtxStr != null && !traceCtxStr.isEmpty()) {
            try {
                val ctx = UTraceCompat.readFromJsonString(traceCtxStr)
                Logger.i("TraceHelper", "errorCodeTrace errorCode=$errorCode.traceCtx=$ctx")
                if (ctx != null) {
                    UTrace.error(ctx, errorCode, errorMsg ?: "")
                    UTrace.end(ctx, CompletionType.COMPLETE)
                } else {
                    Logger.e("TraceHelper", "$traceCtxStr errorCodeTrace has error:readFromJsonString is null.errorCode=$errorCode")
                }
            } catch (error: Throwable) {
                Logger.e("TraceHelper", "errorCodeTrace msg=${error.message}.errorCode=$errorCode")
            }
        } else {
            Logger.i("TraceHelper", "errorNodeTrace traceCtxStr is null.")
        }
    }

    /**
     * Works like reportErrorCode, but the code comes from getErrorCode(spanName). For example,
     * "205" becomes 2051, and an unparsable name becomes 100.
     */
    fun reportErrorNode(traceCtxStr: String?, spanName: String?, errorMsg: String) {
        if (traceCtxStr != null && !traceCtxStr.isEmpty()) {
            try {
                val errorCode = getErrorCode(spanName)
                val ctx = UTraceCompat.readFromJsonString(traceCtxStr)
                Logger.i("TraceHelper", "errorNodeTrace spanName=$spanName.traceCtx=$ctx")
                if (ctx != null) {
                    UTrace.error(ctx, errorCode, errorMsg ?: "")
                    UTrace.end(ctx, CompletionType.COMPLETE)
                } else {
                    Logger.e("TraceHelper", "$traceCtxStr errorTrace has error:readFromJsonString is null.spanName=$spanName")
                }
            } catch (error: Throwable) {
                Logger.e("TraceHelper", "errorNodeTrace has error:${error.message}")
            }
        } else {
            Logger.i("TraceHelper", "errorNodeTrace traceCtxStr is null.")
        }
    }

    /**
     * Ends the span with COMPLETE when isComplete is true, and with the default end otherwise. A
     * null or empty string, or one that parses to null, only logs an error.
     */
    fun endNodeTrace(traceCtxStr: String?, isComplete: Boolean) {
        if (traceCtxStr != null && !traceCtxStr.isEmpty()) {
            try {
                val ctx = UTraceCompat.readFromJsonString(traceCtxStr)
                Logger.i("TraceHelper", "endNodeTrace traceCtxStr=$traceCtxStr")
                if (ctx != null) {
                    if (isComplete) {
                        UTrace.end(ctx, CompletionType.COMPLETE)
                    } else {
                        UTrace.end(ctx)
                    }
                } else {
                    Logger.e("TraceHelper", "$traceCtxStr endTrace has error:readFromJsonString is null")
                }
            } catch (error: Throwable) {
                Logger.e("TraceHelper", "endTrace has error:${error.message}")
            }
        } else {
            Logger.e("TraceHelper", "traceCtxStr is null or empty")
        }
    }

    /**
     * Writes into the caller's map in place, overwriting existing keys. The pageId, grade and
     * isMilestone keys are added only when the intent has card options.
     */
    fun putIntentParams(intent: SeedlingIntent, data: HashMap<String, String>) {
        data["intent"] = intent.action
        data["flag"] = intent.flag.flag.toString()
        val options: SeedlingCardOptions? = intent.cardOptions
        if (options != null) {
            data["pageId"] = options.pageId.toString()
            data["grade"] = options.grade.toString()
            data["isMilestone"] = options.isMilestone.toString()
        }
        Logger.i("TraceHelper", "initIntentParams tags=$data")
    }
}
