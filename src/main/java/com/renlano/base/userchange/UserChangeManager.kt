/*
 * Shares one process-wide UserChaneLiveData; observers added with observeForever stay attached,
 * keeping its receiver registered, until removeObserver detaches them.
 */
package com.renlano.base.userchange

import androidx.lifecycle.Observer

object UserChangeManager {

    private val userChangeLiveData = UserChaneLiveData()

    /**
     * 初始化监听
     */
    @JvmStatic
    fun initObserveForever(observer: Observer<in Boolean>) {
        userChangeLiveData.observeForever(observer)
    }

    @JvmStatic
    fun removeObserver(observer: Observer<in Boolean>) {
        userChangeLiveData.removeObserver(observer)
    }
}
