/*
 * Coroutine helpers that move work between the main thread and the IO dispatcher. Callbacks run on
 * Main or in the caller's scope. doInIOThread and the two-argument ioToMain both funnel into the
 * three-argument ioToMain. safeCheck blocks the calling thread while work runs on IO, bounded by
 * TIMEOUT_CHECK.
 */
package com.renlano.common.utils

import android.os.Looper

import com.renlano.base.utils.DebugUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object CoroutineUtils {
    private const val TAG = "CoroutineUtils"
    /**
     * Timeout in milliseconds applied by safeCheck.
     */
    private const val TIMEOUT_CHECK = 500L
    /**
     * Created on the first getMainScope call and then shared by every later caller.
     */
    private val mainScopeInstance by lazy {
        MainScope()
    }

    @JvmStatic
    fun getMainScope(): CoroutineScope = mainScopeInstance

    fun doInMain(function: () -> Unit) {
        // Off the main thread, a new MainScope is created per call and function runs later,
        // asynchronously. On the main thread it runs inline before doInMain returns.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainScope().launch {
                function()
            }
        } else {
            function()
        }
    }

    fun delayInIoDoInMain(delayMillis: Long, scope: CoroutineScope, funDoInMain: () -> Unit) {
        DebugUtil.d(TAG, "delayInIoDoInMain start")
        // If scope is cancelled during the delay, funDoInMain is never called.
        scope.launch {
            withContext(Dispatchers.IO) {
                delay(delayMillis)
            }
            withContext(Dispatchers.Main) {
                funDoInMain()
            }
        }
    }

    fun <T> doInIOThread(conditionAction: () -> T, scope: CoroutineScope) {
        // Passes no result action, so the value conditionAction returns is discarded.
        ioToMain(conditionAction, null, scope)
    }

    fun <T> ioToMain(conditionAction: () -> T, resultAction: ((T) -> Unit)?) {
        // Builds a fresh scope on each call, so callers hold nothing they could use to cancel the
        // work.
        ioToMain(conditionAction, resultAction, CoroutineScope(Dispatchers.Main))
    }

    fun <T> ioToMain(conditionAction: () -> T, resultAction: ((T) -> Unit)?,
            scope: CoroutineScope) {
        DebugUtil.d(TAG, "ioToMain start")
        scope.launch {
            val result = async(Dispatchers.IO) {
                conditionAction.invoke()
            }
            // Awaited in scope's own context, so resultAction runs on that dispatcher, for example
            // Main in the two-argument overload.
            resultAction?.invoke(result.await())
        }
    }

    /**
     * Runs [method] on the IO dispatcher with a timeout; returns [default] on timeout, null result or failure.
     */
    fun <T> safeCheck(method: () -> T, default: T): T {
        DebugUtil.d(TAG, "safeCheck start")
        return try {
            // runBlocking blocks the calling thread, including the main thread, for up to 500 ms.
            runBlocking {
                withTimeoutOrNull(TIMEOUT_CHECK) {
                    CoroutineScope(Dispatchers.IO).async { method() }.await()
                } ?: run {
                    DebugUtil.d(TAG, "safeCheck timeout: default=$default")
                    default
                }
            }
        } catch (e: Exception) {
            DebugUtil.d(TAG, "safeCheck failed: default=$default, ${e.message}")
            default
        }
    }
}
