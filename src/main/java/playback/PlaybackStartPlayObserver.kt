/*
 * Applies each start-play model posted to the fragment. Null clears the play data, and a model
 * with the current media id is ignored. Otherwise the first model is kept on the view model, and a
 * positive media id loads its duration, start position, URI and mute data into the player. The
 * record is then reloaded with the new auto-play flag.
 */
package playback

import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.StartPlayModel
import com.renlano.common.db.MediaDBUtils

internal class PlaybackStartPlayObserver(private val fragment: PlaybackFragment) :
    (StartPlayModel?) -> Unit {
    override fun invoke(data: StartPlayModel?) {
        fragment.apply {
            if (data == null) {
                DebugUtil.i("PlaybackActivity", "play data to be null")
                viewModel?.clearPlayData()
            } else {
                viewModel?.apply {
                    if (data.mediaId == mediaId) {
                        DebugUtil.i("PlaybackActivity", "play data id not change,id=${data.mediaId}")
                        // Because apply is inline, this return exits invoke itself, so auto-play
                        // and the reload are skipped as well.
                        return
                    }
                }
                DebugUtil.i("PlaybackActivity", "play record data changed to $data")
                viewModel?.apply {
                    // A later model with a new id does not replace a stored one; it only updates
                    // auto-play and triggers the reload.
                    if (startPlayModel == null) {
                        startPlayModel = data
                        mediaId = data.mediaId
                        isFromOtherApp = data.isFromOtherApp
                        data.isFromSearch
                        data.browseSearchWord
                        if (mediaId > 0) {
                            playerController.setDuration(data.duration)
                            playerController.seekTo(data.seekToMill ?: 0L)
                            val uri = MediaDBUtils.genUri(mediaId)
                            playerController.setPlayUri(uri)
                            muteManager().loadMuteData(mediaId)
                        }
                    }
                }
                viewModel?.autoPlay = data.autoPlay
                reloadRecord()
            }
        }
    }
}
