package card

import android.view.View
import android.widget.TextView
import com.renlano.base.utils.TimeUtils
import com.renlano.miniapp.R
import com.renlano.miniapp.view.button.AppCardButton
import recorder.bridge.RecorderViewModelBridge

/**
 * Shows the icon on the card button, with the word of what a tap then does.
 */
fun AppCardButton.setIcon(resId: Int) {
    setImageResource(resId)
    label = context.getString(when (resId) {
        R.drawable.icon_mark_normal, R.drawable.icon_mark_disable -> R.string.record_mark
        R.drawable.icon_save_normal, R.drawable.icon_save_disable -> R.string.recorder_save_file
        // play state: recording; pause state: paused
        R.drawable.icon_play_state_normal, R.drawable.icon_play_state_disable -> R.string.talkback_pause
        R.drawable.icon_pause_state_normal, R.drawable.icon_pause_state_disable -> R.string.record_continue
        else -> R.string.txt_record
    })
}

/**
 * VISIBLE for true, GONE for false.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Shows the current recording time, 00:00 when nothing is being recorded.
 */
fun TextView.resetTimeText() {
    val time = if (RecorderViewModelBridge.hasInitRecorderService()) {
        RecorderViewModelBridge.getAmplitudeCurrentTime()
    } else {
        0L
    }
    text = TimeUtils.getFormatTimeExclusiveMill(time)
    contentDescription = TimeUtils.getContentDescriptionForTimeDuration(time)
}
