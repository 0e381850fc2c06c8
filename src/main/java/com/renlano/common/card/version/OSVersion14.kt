/*
 * Tracks the status-bar flag from card width changes only. It never asks to hide the seedling card
 * and ignores save events.
 */
package com.renlano.common.card.version

class OSVersion14 : OSVersion {

    @Volatile
    private var isShowStatusBarCard = false

    override fun getShowStatusBar() : Boolean {
        return isShowStatusBarCard
    }

    override fun needHideSeedlingCard(): Boolean {
        return false
    }

    override fun resetShowStatusBar() {
        isShowStatusBarCard = false
    }

    override fun onSeedlingCardSizeChanged(width: Int) {
        // A width of 9 sets the flag, and any other width clears it.
        isShowStatusBarCard = width == 9
    }

    override fun onSeedlingCardShowChangeWhenSave(isShowStatusBarCard: Boolean) {

    }
}
