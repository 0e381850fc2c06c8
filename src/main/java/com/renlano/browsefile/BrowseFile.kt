/*
 * onCreate builds the layout and gets the activity-scoped BrowseViewModel. It sets the view
 * model's window type from the screen width, adds the list fragment on a fresh start, and lays out
 * the panes. The view model's startPlayModel LiveData drives onStartPlayModel, which either opens
 * the playback screen or replaces the right pane's fragment. The playback intent and fragments are
 * fetched through callAction, which looks up a router component's class and method by name and
 * invokes it reflectively. BrowseFragmentHelper finds the hosted fragments again by their tags.
 */
package com.renlano.browsefile

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.browse.BrowseViewModel
import app.browse2.BrowseFragment
import app.stitch.StitchRequest
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.WindowType
import com.renlano.common.databean.StartPlayModel
import com.renlano.common.permission.PermissionActivity
import com.renlano.common.permission.PermissionUtils
import component.ClassResolver
import component.InstanceProvider
import databinding.ActivityBrowseFileBinding
import host.DialogHost
import logging.ErrorLog
import util.ReflectHelper
import java.lang.reflect.Modifier

/**
 * The home screen: the list of recordings on the left; on a wide window the playback of the chosen
 * recording on the right, on a small one the playback screen on top.
 */
class BrowseFile : PermissionActivity(), DialogHost {

    /**
     * Assigned in onCreate before anything reads it; as a lateinit, any earlier read throws.
     */
    lateinit var binding: ActivityBrowseFileBinding
    var blankMaskView: View? = null
    var browseViewModel: BrowseViewModel? = null
    var fragmentHelper: BrowseFragmentHelper? = null

    /**
     * Registered in onCreate; it refreshes the list with no delay, but only when read-audio
     * permission is held.
     */
    private val permissionGrantedCallback: () -> Unit = {
        DebugUtil.i(TAG, "onPermissionGranted")
        if (PermissionUtils.hasReadAudioPermission()) {
            fragmentHelper?.getBrowseFragment()?.delayRefresh(0L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DebugUtil.i(TAG, "onCreate action=${intent?.action}")
        setPermissionGrantedListener(permissionGrantedCallback)
        binding = ActivityBrowseFileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Scoped to this activity, so the view model outlives a re-creation of it.
        browseViewModel = ViewModelProvider(this).get(BrowseViewModel::class.java)
        // This is published to the view model both here and on every configuration change.
        browseViewModel?.windowType?.value = currentWindowType()
        fragmentHelper = BrowseFragmentHelper(this)
        // On re-creation the fragment manager restores the list fragment itself, so it is added
        // only on a fresh start. commitNow makes it findable by tag straight away.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_left_container, BrowseFragment(), BrowseFragmentHelper.TAG_BROWSE)
                .commitNow()
        }
        updatePanes()
        // A null model is ignored in onStartPlayModel.
        browseViewModel?.startPlayModel?.observe(this) { model -> onStartPlayModel(model) }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent, so later reads of intent see its action.
        setIntent(intent)
        DebugUtil.i(TAG, "onNewIntent action=${intent?.action}")
        fragmentHelper?.getBrowseFragment()?.delayRefresh(0L)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        browseViewModel?.windowType?.value = currentWindowType()
        updatePanes()
    }

    override fun onSyncStateChanged(remove: Boolean, hasError: Boolean, callback: () -> Unit) {
        DebugUtil.i(TAG, "onSyncStateChanged remove=$remove hasError=$hasError")
        // The callback runs at once, whatever the flags say.
        callback()
    }

    private fun currentWindowType(): WindowType {
        val widthDp = resources.configuration.screenWidthDp
        return when {
            // The width in dp picks the class: 900 gives LARGE, 700 gives MIDDLE and 599 gives
            // SMALL.
            widthDp >= 840 -> WindowType.LARGE
            widthDp >= 600 -> WindowType.MIDDLE
            else -> WindowType.SMALL
        }
    }

    private fun updatePanes() {
        // A null view model counts as small, since != false is true for both true and null.
        val small = browseViewModel?.isSmallWindow() != false
        binding.flRightContainer.visibility = if (small) View.GONE else View.VISIBLE
        // The empty placeholder goes in only when no fragment has the playback tag, so a recording
        // already shown stays. If the action is unavailable, the pane stays empty.
        if (!small && supportFragmentManager.findFragmentByTag(BrowseFragmentHelper.TAG_PLAYBACK) == null) {
            val empty = callAction("PlaybackFragmentAction", "newPlaybackEmptyFragment") as? Fragment
            empty?.let {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_right_container, it, BrowseFragmentHelper.TAG_PLAYBACK)
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * A recording was chosen in the list: the right pane shows it, or, in a small window, the
     * playback screen opens.
     */
    private fun onStartPlayModel(model: StartPlayModel?) {
        model ?: return
        DebugUtil.i(TAG, "onStartPlayModel ${model.mediaId}")
        // The same null-counts-as-small rule as in updatePanes applies here.
        if (browseViewModel?.isSmallWindow() != false) {
            val intent = callAction("Playback", "createPlaybackIntent", this) as? Intent ?: return
            intent.putExtra(EXTRA_MEDIA_ID, model.mediaId)
            intent.putExtra(EXTRA_AUTO_PLAY, model.autoPlay)
            model.seekToMill?.let { intent.putExtra(EXTRA_SEEK_TO, it) }
            startActivity(intent)
            // Only this branch clears the model; in the wide layout it is left as it is.
            browseViewModel?.clearStartPlayModel()
        } else {
            // The fragment takes the placeholder's tag, so updatePanes will not put the empty one
            // back.
            val fragment = callAction("PlaybackFragmentAction", "newPlaybackFragment", true) as? Fragment ?: return
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_right_container, fragment, BrowseFragmentHelper.TAG_PLAYBACK)
                .commitAllowingStateLoss()
        }
    }

    /** Calls a router action by component and action name; null when it is not available. */
    private fun callAction(component: String, action: String, vararg args: Any?): Any? {
        // The request is built only for its component and action names; the args are passed to
        // invoke directly.
        val request = StitchRequest(StitchRequest.Builder(component, action).withArgs(*args))
        val actionClass = ClassResolver.findClass(request.componentName) ?: return null
        val method = ReflectHelper.findMethod(actionClass, request.actionName) ?: return null
        // A static method is invoked with a null receiver. An instance method needs the provider's
        // instance of the component, and without one the call logs and gives up.
        val target = if (Modifier.isStatic(method.modifiers)) null else InstanceProvider.getInstance(request.componentName, actionClass)
        if (!Modifier.isStatic(method.modifiers) && target == null) {
            ErrorLog.logInstanceNull()
            return null
        }
        // An exception from the invoked method or from reflection is logged and becomes null, just
        // like an action that was not found.
        return try {
            method.invoke(target, *args)
        } catch (e: Exception) {
            ErrorLog.logError(TAG, "callAction $component.$action", e)
            null
        }
    }

    companion object {
        private const val TAG = "BrowseFile"
        /**
         * Extra keys put on the playback intent in onStartPlayModel; seek_to_mill is added only
         * when the model has a seek time.
         */
        const val EXTRA_MEDIA_ID = "media_id"
        const val EXTRA_AUTO_PLAY = "auto_play"
        const val EXTRA_SEEK_TO = "seek_to_mill"
    }
}

/**
 * Finds the fragments BrowseFile hosts.
 */
class BrowseFragmentHelper(private val activity: BrowseFile) {
    /**
     * Null when no fragment has the tag or it is of another type.
     */
    fun getBrowseFragment(): BrowseFragment? =
        activity.supportFragmentManager.findFragmentByTag(TAG_BROWSE) as? BrowseFragment

    fun getPlaybackFragment(): Fragment? = activity.supportFragmentManager.findFragmentByTag(TAG_PLAYBACK)

    companion object {
        const val TAG_BROWSE = "BrowseFragment"
        const val TAG_PLAYBACK = "PlaybackFragment"
    }
}
