/*
 * Entry points tagged with @Command that create playback fragments and pass host events on to
 * them. Each forwarding function takes a nullable Fragment and acts only when it is a
 * PlaybackFragment, so null or other fragments are ignored. Most then hand the call to the
 * fragment's mark controller, and nothing happens when that controller is null.
 */
@file:JvmName("PlaybackFragmentHelper")

package playback

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import annotation.Command
import app.empty.PlaybackEmptyFragment

@Command("newPlaybackFragment")
fun newPlaybackFragment(showLoading: Boolean): Fragment {
    return PlaybackFragment().apply {
        // The loading flag is stored in the arguments under "key_show_loading", so it survives
        // fragment recreation.
        arguments = bundleOf("key_show_loading" to showLoading)
    }
}

@Command("newPlaybackEmptyFragment")
fun newPlaybackEmptyFragment(): Fragment {
    return PlaybackEmptyFragment()
}

@Command("pausePlay")
fun pausePlay(fragment: Fragment?, stopPlay: Boolean) {
    (fragment as? PlaybackFragment)?.apply {
        viewModel?.playerController?.pause()
        // The pause always happens; stopPlay only adds the view model's stop step after it.
        if (stopPlay) {
            viewModel?.onStopPlay()
        }
    }
}

@Command("setRequestCodeX")
fun setRequestCodeX(fragment: Fragment?, requestCode: Int) {
    (fragment as? PlaybackFragment)?.markController?.setMode(requestCode)
}

@Command("onPrivacyPolicySuccess")
fun onPrivacyPolicySuccess(fragment: Fragment?, requestCode: Int) {
    (fragment as? PlaybackFragment)?.apply {
        // Request codes 5 and 6 both open the convert fragment; any other code is ignored.
        when (requestCode) {
            5 -> getConvertFragment()
            6 -> getConvertFragment()
            else -> {}
        }
    }
}

@Command("onNewIntent")
fun onNewIntent(fragment: Fragment?, intent: Intent?) {
    (fragment as? PlaybackFragment)?.markController?.handleIntent(intent)
}

@Command("onSaveInstanceState")
fun onSaveInstanceState(fragment: Fragment?, outState: Bundle) {
    (fragment as? PlaybackFragment)?.markController?.onSaveState(outState)
}

@Command("onRestoreInstanceState")
fun onRestoreInstanceState(fragment: Fragment?, saveState: Bundle) {
    (fragment as? PlaybackFragment)?.markController?.onRestoreState(saveState)
}

@Command("onPermissionGranted")
fun onPermissionGranted(fragment: Fragment?) {
    (fragment as? PlaybackFragment)?.reloadRecord()
}
