/*
 * Pads the view by the system bar insets on the left, top and right but keeps its own bottom
 * padding, and puts the bottom inset on the button panel instead. Insets are read ignoring
 * visibility, so the padding stays the same while bars are hidden. The fragment is told once the
 * padding is set.
 */
package playback

import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.renlano.base.utils.DebugUtil
import com.renlano.base.view.DeDuplicateInsetsCallback

/**
 * Window Insets 处理回调
 */
class InsetsPaddingCallback(private val fragment: PlaybackFragment) :
    DeDuplicateInsetsCallback() {
    
    override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
        val systemBars = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, v.paddingBottom)
        fragment.binding.buttonPanel.root.setPadding(
            fragment.binding.buttonPanel.root.paddingLeft,
            fragment.binding.buttonPanel.root.paddingTop,
            fragment.binding.buttonPanel.root.paddingRight,
            systemBars.bottom
        )
        DebugUtil.i(
            TAG,
            "onApplyInsets"
        )
        fragment.onInsetsApplied()
    }
}
