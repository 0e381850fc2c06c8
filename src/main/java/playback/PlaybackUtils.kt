package playback

import android.content.Context
import android.content.Intent
import annotation.Command
import com.renlano.playback.PlaybackActivity
import oplus.multimedia.soundrecorder.playback.mute.MuteCacheManager
import oplus.multimedia.soundrecorder.playback.mute.detector.MuteDataDetectorWorker

/**
 * 创建播放Intent命令
 * 创建播放Activity的Intent
 * @return 播放Activity的Intent
 */
@Command("createPlaybackIntent")
fun createPlayBackIntent(context: Context): Intent {
    val intent = Intent()
    // Explicit target inside this app's package; no extras or flags are set.
    intent.setClassName(context.packageName, PlaybackActivity::class.java.name)
    return intent
}

/**
 * 取消所有转换任务命令
 */
@Command("cancelAllConvertTask")
fun cancelAllConvertTask() {
}

/**
 * 清理静音缓存命令
 * @param filePath 文件路径
 */
@Command("clearMuteCache")
fun clearMuteCache(filePath: String) {
    // Drops the cached mute data kept for this file path.
    MuteCacheManager.delete(filePath)
}

/**
 * 获取Playback Activity类命令
 */
@Command("getPlaybackActivityClass")
fun getPlaybackActivityClass(): Class<*> {
    return PlaybackActivity::class.java
}

/**
 * 判断是否播放Activity命令
 * @param context Context实例
 * @return 是否为播放Activity
 */
@Command("isPlaybackActivity")
fun isPlaybackActivity(context: Context): Boolean {
    // True only for a PlaybackActivity instance itself; a wrapper around one gives false.
    return context is PlaybackActivity
}

/**
 * 在必要时启动静音检测
 * @param filePath 本次播放音频文件路径
 */
@Command("startMuteDetectIfNecessary")
fun startMuteDetectIfNecessary(filePath: String?) {
    // A null path is passed through unchanged; the worker decides whether detection actually runs.
    MuteDataDetectorWorker.startMuteDetectIfNecessary(filePath)
}

/**
 * 停止转换服务命令
 */
@Command("stopConvertService")
fun stopConvertService(context: Context) {
}
