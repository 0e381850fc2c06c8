package com.oplus.utrace.sdk.internal

import android.content.Context
import android.util.Log
import app.trace.LogFormat
import app.trace.UTracePrefs
import app.trace.UTraceProviderClient

/**
 * Asks the trace service's provider for a fresh SDK config and stores it under the key SdkConfig
 * reads at start. coreState tells whether the provider answered.
 */
internal class ExpiryCheck(private val context: Context) : Runnable {
    override fun run() {
        val result = UTraceProviderClient.queryConfig(context)
        SdkConfig.coreState = result != null
        val data = result?.getString("key_sdk_config_data") ?: return
        UTracePrefs.getPrefs(context)?.edit()?.putString("key_sdk_config_data", data)?.apply()
        Log.i("UTrace.Sdk.SdkConfig", LogFormat.format("ExpiryCheck saved config length=${data.length}"))
    }
}
