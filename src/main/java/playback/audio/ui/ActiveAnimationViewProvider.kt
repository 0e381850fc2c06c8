package playback.audio.ui

import android.view.View
import com.renlano.base.ext.isFlexibleWindow
import com.renlano.base.utils.DebugUtil
import playback.PlaybackFragment

internal class ActiveAnimationViewProvider(private val fragment: AudioPlaybackFragment) :
    () -> View? {
    /**
     * Returns null, so nothing animates, unless the parent is a PlaybackFragment idle on its first
     * tab.
     */
    override fun invoke(): View? {
        // 当前视图在前台才播放动画
        val parentFragment = fragment.parentFragment
        val isCurrentAudioPagerSelected =
            if (parentFragment is PlaybackFragment) {
                val isViewPager2IDLE = parentFragment.isNotDraging()
                val isOnAudio = parentFragment.isAtStartPage()
                DebugUtil.d("PlaybackAudioFragment", "isOnAudioWhenViewPager2IDLE, isViewPager2IDLE:" + isViewPager2IDLE + ", isOnAudio:" + isOnAudio)
                val isFullAudioPage = fragment.isFullAudioPage()
                DebugUtil.d("PlaybackAudioFragment", "isOnAudioWhenViewPager2IDLE, isFullAudioPage:" + isFullAudioPage)
                // A flexible window drops the full audio page requirement; elsewhere all three
                // conditions must hold.
                if (fragment.activity.isFlexibleWindow()) {
                    isViewPager2IDLE && isOnAudio
                } else {
                    isViewPager2IDLE && isOnAudio && isFullAudioPage
                }
            } else {
                false
            }
        return if (isCurrentAudioPagerSelected) {
            fragment.animationView
        } else {
            null
        }
    }
}
