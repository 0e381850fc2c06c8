/*
 * Queries configuration through a content provider. queryConfig gets the provider Uri from
 * resolveProviderUri, and unstableProviderCall then invokes the query_sdk_config method on it. Any
 * exception along the way is logged and becomes null. The found authority and Uri are kept in the
 * two shared fields, so later calls skip the package lookup.
 */
package app.trace

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import consts.UTraceConsts

object UTraceProviderClient {
    @JvmField
    var providerAuthority: String? = null

    @JvmField
    var providerUri: Uri? = null

    @JvmStatic
    fun unstableProviderCall(
        context: Context,
        uri: Uri,
        extras: Bundle?,
    ): Bundle? {
        val msg = "unstableProviderCall($uri, query_sdk_config, , $extras)"
        if (LogSwitch.debug) {
            Log.d("UTrace.Lib.Providers", LogFormat.format(msg))
        }
        // If no provider matches the Uri, the result is null. use closes the client after the
        // call, even when the call throws.
        return context.contentResolver.acquireUnstableContentProviderClient(uri)?.use { client ->
            val authority = uri.authority
            authority?.let { client.call(it, "query_sdk_config", "", extras) }
        }
    }

    @JvmStatic
    fun queryConfig(context: Context): Bundle? {
        val extras = Bundle()
        val method = "query_sdk_config"
        val msg = "queryByProvider, method = $method"
        if (LogSwitch.debug) {
            Log.d("UTrace.Lib.Providers", LogFormat.format(msg))
        }
        // resolveProviderUri may return null, in which case no call is made and null is returned.
        val result = runCatching {
            val targetUri = resolveProviderUri(context)
            targetUri?.let { unstableProviderCall(context, it, extras) }
        }.apply {
            exceptionOrNull()?.let {
                val errorMsg = "queryByProvider() method=$method exception=${it.message}"
                Log.w("UTrace.Lib.Providers", LogFormat.format(errorMsg), it)
            }
        }.getOrNull()
        return result
    }

    // Resolves the first installed provider authority once and caches its content Uri
    fun resolveProviderUri(context: Context): Uri? {
        // Resolution runs only while no Uri is cached. If no candidate is found, the fields stay
        // null and the next call tries again.
        if (providerUri == null) {
            fun checkAuthority(authority: String): Boolean {
                val packageManager = context.packageManager
                return runCatching {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        packageManager.resolveContentProvider(
                            authority,
                            PackageManager.ComponentInfoFlags.of(
                                PackageManager.GET_META_DATA.toLong()
                            )
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA)
                    }
                }.apply {
                    exceptionOrNull()?.let {
                        val msg = "checkAuthority() exception=${it.message}"
                        Log.w("UTrace.Lib.Providers", LogFormat.format(msg), it)
                    }
                }.getOrNull()?.also {
                    val msg = "checkAuthority() authority=$authority result=$it"
                    if (LogSwitch.debug) {
                        Log.d("UTrace.Lib.Providers", LogFormat.format(msg))
                    }
                }?.let { providerAuthority = authority }
                    ?.let { true }
                    ?: false
            }

            if (providerAuthority == null) {
                // Each package name gets .UTraceProvider appended, so a.b becomes
                // a.b.UTraceProvider. any stops at the first authority that resolves, so list
                // order decides priority.
                UTraceConsts.SERVICE_PACKAGES
                    .map { "$it.UTraceProvider" }
                    .any { checkAuthority(it) }
            }
            providerUri = providerAuthority?.let { Uri.parse("content://$it") }
        }
        return providerUri
    }
}
