package playback.audio.ui

import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.BuryingPoint
import kotlin.jvm.internal.Ref
import playback.PlaybackFragment

internal class PlayMarkListVisibilityListener(
    private val fragment: AudioPlaybackFragment,
    private val disableAnimFirstTime: Ref.BooleanRef,
) : (Boolean) -> Unit {

    override fun invoke(isShowing: Boolean) {
        DebugUtil.i("PlaybackAudioFragment", "isShowing = $isShowing")
        if (isShowing) {
            BuryingPoint.addPlayMarkListButton("1")
        } else {
            BuryingPoint.addPlayMarkListButton("0")
        }
        (fragment.parentFragment as? PlaybackFragment)?.bottomButtonBinding?.layoutMarkListActivity?.isSelected = isShowing
        // Read before clearing and captured for the posted block, so only the first call after the
        // flag is set skips the animation.
        val withAnim = !disableAnimFirstTime.element
        fragment.binding?.markListLayout?.post {
            fragment.applyAnimSelected(withAnim)
        }
        disableAnimFirstTime.element = false
        fragment.refreshMarkList()
    }
}
