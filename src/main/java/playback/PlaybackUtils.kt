package playback

import android.content.Context
import android.content.Intent
import android.net.Uri
import annotation.Command
import com.renlano.base.BaseApplication
import com.renlano.playback.PlaybackActivity
import oplus.multimedia.soundrecorder.playback.mute.MuteCacheManager
import oplus.multimedia.soundrecorder.playback.mute.detector.MuteDataDetectorWorker
import java.io.File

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

/**
 * Decodes the amplitudes of the recording at [uri] into a ".tmp" file of the app's files dir, one
 * value a line (the backup takes amp files by that suffix).
 * @return the file's path; null when no amplitude could be read
 */
@Command("decodeAmplitude")
fun decodeAmplitude(uri: Uri): String? {
    val context = BaseApplication.getAppContext()
    val amplitudes = AmplitudeLoader.load(context, uri)
    if (amplitudes.isEmpty()) {
        return null
    }
    val file = File(context.filesDir, "amp_${uri.lastPathSegment}.tmp")
    file.writeText(amplitudes.joinToString("\n"))
    return file.absolutePath
}
