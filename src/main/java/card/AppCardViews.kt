package card

import android.view.View
import android.widget.TextView
import com.renlano.base.utils.TimeUtils
import com.renlano.miniapp.view.button.AppCardButton
import recorder.bridge.RecorderViewModelBridge

/**
 * Shows the icon on the card button.
 */
fun AppCardButton.setIcon(resId: Int) {
    setImageResource(resId)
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
