/*
 * Wraps one backing object chosen at construction and uses it to reach remote transfer endpoints.
 * evictAddress treats that object as a connection pool and flags the first connection whose route
 * address matches. getBinder treats it as a binder cache. On a miss, getBinder asks
 * TransferRegistry directly when running in the dispatcher's host package. Otherwise it queries a
 * content provider and, if that yields nothing, calls the provider. Each method casts the field to
 * the type it needs, so a method works only with a controller built for that type.
 */
package app.transfer.remote

import address.TransferAddress

import android.net.Uri
import android.os.Bundle
import android.os.IBinder

import cache.BinderCache

import com.oplus.epona.c_2

import connection.ConnectionPool

import java.util.concurrent.ConcurrentHashMap

import logging.EponaLog

import platform.LogPlatform

import registry.TransferRegistry

import tasks.TaskScheduler

/**
 * Holds a binder cache, a connection pool or a concurrent map, depending on the type it is created with.
 */
class TransferController {

    @JvmField
    val transferCache: Any

    // 1: binder cache, 3: connection pool, anything else: plain concurrent map
    constructor(type: Int) {
        transferCache = when (type) {
            1 -> BinderCache.getInstance()
            3 -> ConnectionPool(TaskScheduler.DEFAULT)
            else -> ConcurrentHashMap<Any, Any>()
        }
    }

    /**
     * Produces the same backing object as type 3.
     */
    constructor() {
        transferCache = ConnectionPool(TaskScheduler.DEFAULT)
    }

    fun evictAddress(address: TransferAddress) {
        // Requires a controller built with type 3 or the no-argument constructor.
        val pool = transferCache as ConnectionPool
        LogPlatform.instance.log("evict addresss${address.url.host}", 3, null)
        // The loop locks the pool itself. Only the first matching connection is flagged, and the
        // method then returns.
        synchronized(pool) {
            for (connection in pool.connections) {
                if (address == connection.route.address) {
                    connection.evicted = true
                    return
                }
            }
        }
    }

    fun getBinder(componentName: String): IBinder? {
        // Requires type 1. A cached binder is returned without any lookup.
        var binder = (transferCache as BinderCache).binders[componentName] as IBinder?
        if (binder == null) {
            val context = c_2.a()
            // In the host package the registry answers in-process, without the provider round
            // trip.
            if ("com.oplus.appplatform" == context.packageName) {
                binder = TransferRegistry.getInstance().findTransfer(componentName)
            } else {
                val uri = Uri.parse("content://com.oplus.appplatform.dispatcher/find_transfer/$componentName")
                var extras: Bundle? = try {
                    // use closes the cursor. A null cursor or any exception leaves extras null,
                    // which triggers the call fallback below.
                    context.contentResolver.query(uri, null, null, null).use { cursor ->
                        if (cursor == null) {
                            EponaLog.e("Epona->ProviderUtils", "Get cursor null.")
                            null
                        } else {
                            cursor.extras
                        }
                    }
                } catch (e: Exception) {
                    EponaLog.e("Epona->ProviderUtils", "Get cursor Exception : $e")
                    e.printStackTrace()
                    null
                }
                // fall back to asking the dispatcher provider directly
                if (extras == null) {
                    val request = Bundle()
                    request.putString("com.oplus.epona.Dispatcher.TRANSFER_KEY", componentName)
                    extras = try {
                        context.contentResolver.call(
                            "com.oplus.appplatform.dispatcher",
                            "com.oplus.epona.Dispatcher.FIND_TRANSFER",
                            null,
                            request
                        )
                    } catch (e: Exception) {
                        EponaLog.e("Epona->ProviderUtils", "failed to call provider: com.oplus.appplatform.dispatcher")
                        null
                    }
                }
                if (extras != null) {
                    // The binder is read from the returned extras under the value key.
                    binder = extras.getBinder("com.oplus.epona.Dispatcher.TRANSFER_VALUE")
                }
            }
            // Only non-null binders are cached, so a failed lookup is retried on the next call for
            // that name.
            if (binder != null) {
                (transferCache as BinderCache).put(componentName, binder)
            } else {
                EponaLog.e(
                    "Epona->DefaultTransferController",
                    "Get remote binder null. ComponentName : %s",
                    componentName
                )
            }
        }
        return binder
    }

}
