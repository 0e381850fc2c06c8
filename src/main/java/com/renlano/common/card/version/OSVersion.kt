/*
 * The contract each version variant implements to track whether the status-bar card shows and
 * whether the seedling card hides.
 */
package com.renlano.common.card.version

interface OSVersion {

    fun getShowStatusBar(): Boolean
    fun needHideSeedlingCard(): Boolean

    fun resetShowStatusBar()

    fun onSeedlingCardSizeChanged(width: Int)

    fun onSeedlingCardShowChangeWhenSave(isShowStatusBarCard: Boolean)
}
