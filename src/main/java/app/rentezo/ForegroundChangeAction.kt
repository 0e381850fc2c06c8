/*
 * Forces a fluid card refresh tagged foregroundChange, but only when constructed with isShow true
 * and fluid cloud is supported; otherwise it does nothing.
 */
package app.rentezo

import com.renlano.base.BaseApplication
import app.action.SeedlingAction

/**
 * 前后台切换动作：切到前台时刷新流体云卡片数据
 */
internal class ForegroundChangeAction(
    private val isShow: Boolean
) : () -> Unit {
    override fun invoke() {
        val context = BaseApplication.getAppContext()
        if (!SeedlingAction.supportsFluidCloud(context)) return

        if (isShow) {
            FluidCardStatusBar.refreshSeedlingData("foregroundChange", true)
        }
    }
}
