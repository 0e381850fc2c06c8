/*
 * Passes the fragment's follow-restore data to its mark controller on restore; a null controller
 * skips the call.
 */
package playback

import com.renlano.common.flexible.FollowRestoreCallBack

internal class PlaybackRestoreCallback(private val fragment: PlaybackFragment) :
    FollowRestoreCallBack {
    override fun restoreCallBack() {
        fragment.markController?.onFollowRestore(fragment.getFollowRestoreData())
    }
}
