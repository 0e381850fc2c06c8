package com.renlano.common.base

/**
 * A fragment its activity can ask to refresh its content.
 */
interface IFragmentCallback {
    fun onFragmentRefresh()
}
