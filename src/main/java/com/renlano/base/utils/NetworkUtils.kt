/*
 * Sorts the active network into none, Wi-Fi or other by its capabilities; isNetworkInvalid is just
 * the none case.
 */
package com.renlano.base.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtils {

    private const val NET_STATE_NONE = 0
    private const val NET_STATE_WIFI = 1
    private const val NET_STATE_MOBILE = 2

    /**
     * 0 without a usable network, 1 on Wi-Fi, 2 on any other transport.
     */
    @JvmStatic
    fun getNetState(context: Context?): Int {
        val cm = context?.getSystemService(ConnectivityManager::class.java) ?: return NET_STATE_NONE
        // No active network gives null capabilities and so the none state.
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return NET_STATE_NONE
        if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return NET_STATE_NONE
        }
        // A network with both Wi-Fi and cellular transports counts as Wi-Fi, because Wi-Fi is
        // tested first.
        return if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) NET_STATE_WIFI else NET_STATE_MOBILE
    }

    @JvmStatic
    fun isNetworkInvalid(context: Context?): Boolean = getNetState(context) == NET_STATE_NONE
}
