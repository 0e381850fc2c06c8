/*
 * Re-runs showOrHideStatusBar only when a non-null previous support value differs from the new
 * one.
 */
package app.rentezo

/**
 * 流体云卡片支持状态变化回调，状态确实变化时刷新状态栏
 */
internal object SupportFluidCardCallback : (Boolean?, Boolean) -> Unit {
    override fun invoke(oldValue: Boolean?, newValue: Boolean) {
        if (oldValue == null || oldValue == newValue) return
        RecordStatusBarUpdater.showOrHideStatusBar("supportFluidCardChanged", null)
    }
}
