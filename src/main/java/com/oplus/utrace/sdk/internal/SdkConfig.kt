/*
 * Holds the SDK configuration as a process-wide object. On first access, the init block reads a
 * JSON string from preferences and parses it into SdkConfigData, with a default for each missing
 * key. On success it sets isConfigLoaded; otherwise it falls back to a default SdkConfigData, so
 * config is non-null once init finishes. isEnabled, flowControls and load call queryIfExpired,
 * which submits an ExpiryCheck once expireTime has passed. getConfig and userExperienceEnabled
 * read the config without that check.
 */
package com.oplus.utrace.sdk.internal

import android.util.Log
import com.oplus.utrace.sdk.UTraceApp
import app.trace.LogSwitch
import app.trace.UTracePrefs
import app.trace.TraceIdentity
import app.trace.LogFormat
import config.SdkConfigData
import java.util.concurrent.RejectedExecutionException
import org.json.JSONObject

internal object SdkConfig {

    var coreState: Boolean = false

    @Volatile
    private var config: SdkConfigData? = null

    /** True when a saved config was read at start; otherwise the defaults are in use. */
    @Volatile
    internal var isConfigLoaded: Boolean = false

    /** Whether the trace service's provider answered the last config query. */
    internal val coreAvailable: Boolean
        get() = coreState

    /**
     * Runs once, when the object is first used. Without an application context nothing is read and
     * the defaults apply.
     */
    init {
        val context = UTraceApp.context
        val string: String? = if (context != null) {
            val key = "key_sdk_config_data"
            if (key.isNotBlank()) {
                // Missing preferences or a missing value give an empty string, which the takeIf
                // below discards.
                UTracePrefs.getPrefs(context)?.getString(key, "") ?: ""
            } else {
                null
            }
        } else {
            null
        }

        // A parse failure is logged only in debuggable builds. It yields null, so the defaults are
        // used and isConfigLoaded stays false.
        config = string?.takeIf { it.isNotBlank() }?.let { s ->
            // 解析成config
            runCatching {
                val json = JSONObject(s)
                // expire_time defaults to the moment of parsing, so a saved config without it
                // counts as expired at the first later query.
                SdkConfigData.create(
                    json.optBoolean("is_enabled", false),
                    json.optLong("overflow_window", 1000L),
                    json.optLong("overflow_max", Long.MAX_VALUE),
                    json.optString("overflow_pt", "[]"),
                    json.optBoolean("logs_debuggable", LogSwitch.debuggable),
                    json.optString("trace_cache_metrics", ""),
                    json.optLong("bind_window", SdkConfigData.DEFAULT_BIND_WINDOW),
                    json.optLong("expire_time", System.currentTimeMillis())
                )
            }.onFailure { e ->
                if (LogSwitch.debuggable) {
                    Log.d(
                        "UTrace.Lib.SdkConfigData",
                        LogFormat.format("createFromJSONString() string='$s' exception='${e.message}'"),
                        e
                    )
                }
            }.getOrNull()
        }?.also { isConfigLoaded = true } ?: SdkConfigData() // 没有就使用默认值

    }

    /**
     * Each read may schedule a refresh, but it returns the config held right now, because the
     * refresh runs on another thread.
     */
    internal val isEnabled: Boolean
        get() {
            queryIfExpired()
            return config!!.isEnabled
        }
    internal val flowControls: Map<String, SdkConfigData.FlowControl>
        get() {
            queryIfExpired()
            return config!!.flowControls
        }

    /**
     * Returns the current config without checking whether it has expired.
     */
    internal fun getConfig(): SdkConfigData = config!!

    /** Starts a refresh of the config when it has expired. */
    internal fun load() {
        queryIfExpired()
    }

    /**
     * Reads the same flag as isEnabled but skips queryIfExpired.
     */
    internal fun userExperienceEnabled(): Boolean = config!!.isEnabled

    private fun queryIfExpired() {
        // 1. Context必须存在
        val context = UTraceApp.context
        if (context == null) {
            if (LogSwitch.debuggable) {
                Log.d("UTrace.Sdk.SdkConfig", LogFormat.format("queryIfExpired() context==null ==> coreState=false"))
            }
            // Without a context no refresh can be scheduled, and coreAvailable then reports false.
            coreState = false
            return
        }
        // 2. 并且SDK配置已经过期
        val config = this.config!!

        // The comparison is strict. Every call made while the config is still expired submits
        // another ExpiryCheck.
        if (System.currentTimeMillis() > config.expireTime) {
            try {
                TraceIdentity.executor.value.execute(ExpiryCheck(context))
            } catch (e: RejectedExecutionException) {
                // A rejected task is only logged, and the current config stays in use until a
                // later call succeeds in scheduling.
                Log.e("UTrace.Sdk.SdkConfig", LogFormat.format("queryIfExpired() rejected"), e)
            }
        }
    }
}
