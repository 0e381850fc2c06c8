/*
 * Performs the in-process seedling setup launched from onReadyService. It registers
 * SupportFluidCardCallback so that support changes re-evaluate the status bar. It registers the
 * result callback only when fluid cloud is also supported, then calls prepare. Nothing runs
 * without an application instance.
 */
package app.rentezo

import com.renlano.base.BaseApplication
import util.ActionFactory
import app.action.SeedlingAction
import app.stitch.StitchRequest

/**
 * Seedling 初始化动作
 */
internal object SeedlingInitAction : () -> Unit {
    override fun invoke() {
        val context = BaseApplication.getApplication() ?: return
        val callback = SupportFluidCardCallback

        // 注册流体云卡片支持状态回调
        if (SeedlingAction.isSupportSeedling()) {
            val builder = StitchRequest.Builder("SeedlingAction", "initSupportFluidCardCallback")
            executeStitchRequest(
                ActionFactory.buildWithParams(builder, arrayOf<Any?>(context, callback), builder),
                Unit::class.java
            )
        }

        // 注册结果回调
        if (SeedlingAction.supportsFluidCloud(context) && SeedlingAction.isSupportSeedling()) {
            executeStitchRequest(
                StitchRequest(StitchRequest.Builder("SeedlingAction", "registerResultCallBack")),
                Unit::class.java
            )
        }

        // prepare runs even when seedling is unsupported, since it sits outside both checks.
        SeedlingAction.prepare(context)
    }
}
