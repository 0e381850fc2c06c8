package app.recorder.viewmodel

import android.media.AudioManager

/**
 * The audio mode listener AudioModeOperator adds: each mode change goes to
 * AudioModeOperator.onModeChanged.
 */
object MediaScanCompletedListener : AudioManager.OnModeChangedListener {
    override fun onModeChanged(mode: Int) {
        AudioModeOperator.onModeChanged(mode)
    }
}
