/*
 * Hides the legacy recording status bar, which is driven by broadcasts, and tracks whether it is
 * showing. RecordStatusBarUpdater sets the isShowing flag when it sends the show broadcast.
 * Because of that flag, repeated dismiss calls send no further hide broadcast unless forceDismiss
 * is true.
 */
package app.rentezo

import android.content.Context
import android.content.Intent

import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.OplusCompactUtil

/**
 * 旧版状态栏管理器
 * 通过广播通知系统显示或关闭录音状态栏
 */
internal object OldStatusBarController {

    /**
     * 旧版状态栏是否正在显示（通过 OplusCompactUtil 广播实现）
     */
    @Volatile
    @JvmField
    var isShowing = false

    /**
     * 关闭旧状态栏
     * 通过 OplusCompactUtil 广播通知系统关闭录音状态栏
     *
     * @param context 应用上下文
     * @param forceDismiss 是否强制关闭（即使 isShowing=false 也发送关闭广播）
     * @param from 调用来源标识，用于日志定位
     */
    @JvmStatic
    fun dismiss(context: Context, forceDismiss: Boolean, from: String) {
        DebugUtil.d(
            "OldStatusBar",
            "dismiss, forceDismiss = $forceDismiss, from = $from, isShowing = $isShowing",
            true
        )
        if (forceDismiss || isShowing) {
            isShowing = false
            val intent = Intent()
            OplusCompactUtil.getActionForIntent(
                intent, "com.example.recorder", "com.example.newrecorder"
            )
            // Status extra 0 here pairs with the value 1 that showOrHideOldStatusBar sends when it
            // shows the bar.
            intent.putExtra("recorder_status_for_statebar", 0)
            context.sendBroadcast(intent, "example.permission.EXAMPLE_COMPONENT_SAFE")
        }
    }
}
