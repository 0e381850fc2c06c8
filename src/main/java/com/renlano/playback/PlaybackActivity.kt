/*
 * Hosts PlaybackFragment for a single record. On a fresh start it turns the intent extras into a
 * StartPlayModel, writes it to the browse view model's play data and adds the fragment under a
 * fixed tag. The activity finishes as soon as that play data becomes null. New intents, saved and
 * restored state, and request codes of launched activities are forwarded to the fragment's
 * markController. A permission grant reloads the record, but only if audio can be read.
 */
package com.renlano.playback

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.action.BrowseFile2
import com.renlano.base.ext.findFragment
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.StartPlayModel
import com.renlano.common.permission.PermissionActivity
import com.renlano.common.permission.PermissionUtils
import playback.PlaybackFragment

class PlaybackActivity : PermissionActivity() {

    /**
     * Set when the fragment is created; after recreation it is filled on demand by a tag lookup.
     */
    private var playbackFragment: PlaybackFragment? = null

    companion object {
        private const val TAG = "PlaybackActivity"
    }

    private val permissionGrantedCallback: () -> Unit = {
        DebugUtil.i(TAG, "onPermissionGranted")
        if (PermissionUtils.hasReadAudioPermission()) {
            getPlaybackFragment()?.reloadRecord()
        }
    }

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        DebugUtil.i(TAG, "onCreate")
        setPermissionGrantedListener(permissionGrantedCallback)
        setContentView(R.layout.activity_playback_place)

        // Runs only on first creation; after recreation the fragment manager restores the
        // fragment, which getPlaybackFragment then finds by tag.
        if (null == saveInstanceState) {
            // Opened from the home list (BrowseFile in a small window): the record comes as extras
            // and becomes the play data that PlaybackFragment observes.
            val mediaId = intent?.getLongExtra("media_id", -1L) ?: -1L
            // A missing extra gives -1, so nothing is posted unless the id is positive.
            if (mediaId > 0) {
                (BrowseFile2.getViewModelPlayData<StartPlayModel>(BrowseFile2.getBrowseActivityViewModel(this))
                        as? MutableLiveData<StartPlayModel>)?.value = StartPlayModel(mediaId).apply {
                    autoPlay = intent.getBooleanExtra("auto_play", false)
                    // Written only when the extra exists, so otherwise the model keeps its own
                    // default.
                    if (intent.hasExtra("seek_to_mill")) seekToMill = intent.getLongExtra("seek_to_mill", 0L)
                }
            }
            playbackFragment = PlaybackFragment().apply {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_activity_playback, this, "PlaybackContainerFragment")
                    .commit()
            }
        }
        // The screen shows one record: once its play data goes away (back, delete) it closes.
        BrowseFile2.getViewModelPlayData<StartPlayModel>(BrowseFile2.getBrowseActivityViewModel(this))
            ?.observe(this) { if (it == null) finish() }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        getPlaybackFragment()?.markController?.handleIntent(intent)
    }

    override fun onPrivacyPolicySuccess(requestCode: Int) {
        getPlaybackFragment()?.apply {
            when (requestCode) {
                // Request codes 5 and 6 both call getConvertFragment; any other code does nothing.
                5 -> {
                    getConvertFragment()
                }

                6 -> {
                    getConvertFragment()
                }
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        getPlaybackFragment()?.markController?.onRestoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getPlaybackFragment()?.markController?.onSaveState(outState)
    }

    internal fun getPlaybackFragment(): PlaybackFragment? {
        if (null == playbackFragment) {
            // The tag must match the one used in the replace call in onCreate.
            playbackFragment = findFragment("PlaybackContainerFragment") as PlaybackFragment?
        }
        return playbackFragment
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // Both overloads give markController the request code before the launch itself.
        getPlaybackFragment()?.markController?.setMode(requestCode)
        super.startActivityForResult(intent, requestCode)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        getPlaybackFragment()?.markController?.setMode(requestCode)
        super.startActivityForResult(intent, requestCode, options)
    }
}
