/*
 * Accessibility delegate that rebuilds the seek bar's content description from its current
 * progress whenever it gains accessibility focus.
 */
package browsefile.animation

import android.view.View
import android.view.accessibility.AccessibilityEvent
import com.garberex.appcompat.seekbar.COUISeekBar
import com.renlano.base.utils.RecorderTextUtils

class SeekBarAccessibilityDelegate(private val seekBar: COUISeekBar) : View.AccessibilityDelegate() {
    override fun sendAccessibilityEvent(host: View, eventType: Int) {
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            seekBar.contentDescription = RecorderTextUtils.getNewProgressDescription(seekBar.context, seekBar.progress)
        }
        // The description is set before calling super so the focus event is built from the updated
        // text.
        super.sendAccessibilityEvent(host, eventType)
    }
}
