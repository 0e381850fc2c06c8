/*
 * Sets the status-bar flag only from the value passed at save time and ignores width changes. It
 * hides the seedling card whenever that flag is false, including after a reset.
 */
package com.renlano.common.card.version

class OSVersion15 : OSVersion {

    @Volatile
    private var isShowStatusBarCard = false

    override fun getShowStatusBar(): Boolean {
        return isShowStatusBarCard
    }

    override fun needHideSeedlingCard(): Boolean {
        return !isShowStatusBarCard
    }

    override fun resetShowStatusBar() {
        isShowStatusBarCard = false
    }

    override fun onSeedlingCardSizeChanged(width: Int) {

    }

    override fun onSeedlingCardShowChangeWhenSave(isShowStatusBarCard: Boolean) {
        this.isShowStatusBarCard = isShowStatusBarCard
    }
}
