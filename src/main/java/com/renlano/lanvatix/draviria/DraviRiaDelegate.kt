/*
 * Lets a page add picture marks. A popup offers the camera, the album or both; a pick pauses the
 * host's player and launches the matching activity result contract. The picture is then written
 * under the app's files folder and passed to the host as a mark at the time captured when the pick
 * began. pendingType, markTime and playingAtPop carry one pick from the menu to its result and
 * survive recreation through the saved state. The launchers are registered on the activity's
 * registry without a lifecycle owner, so onDestroy has to unregister them.
 */
package com.renlano.lanvatix.draviria

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.PopupMenu
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.draviria.DraviRiaDelegate2
import app.draviria.MarkPageHost
import app.draviria.OwnerProvider
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.MarkMetaData
import java.io.File
import java.io.FileOutputStream

/**
 * Picture marks of a page: a choice of camera (type 1) or album (type 2); the picked picture is
 * copied into the app's picture-mark folder and handed to the host as a [MarkMetaData] at the
 * current play time. Results come through the activity's result registry.
 */
class DraviRiaDelegate(
    private val ownerProvider: OwnerProvider,
    private val isRecreate: Boolean,
    private val markHost: MarkPageHost?
) : DraviRiaDelegate2<MarkMetaData>, DefaultLifecycleObserver {

    /**
     * Backs isShowingLiveData: true from show until the popup's dismiss listener runs.
     */
    private val showing = MutableLiveData(false)
    private var popup: PopupMenu? = null
    private var requestCode = -1
    /**
     * 0 while no pick runs, otherwise the type of the running pick; while it is set,
     * checkCanAddDraviRia refuses new marks.
     */
    private var pendingType = 0
    /**
     * Play time captured when a pick starts; -1 means none was captured, and onPicked then takes
     * the time current at the result.
     */
    private var markTime = -1L
    /**
     * Whether the host's player played when the choice opened: the host plays on at states 2 and
     * 4, so they are reported only then.
     */
    private var playingAtPop = false
    private var cameraLauncher: ActivityResultLauncher<Void?>? = null
    private var albumLauncher: ActivityResultLauncher<String>? = null
    /** Saved with the state, so that after recreation the result of a pick goes to the new delegate. */
    private var key = "draviria_" + System.identityHashCode(this)

    init {
        val owner = ownerProvider.getLifecycleOwner()
        registerLaunchers()
        owner.lifecycle.addObserver(this)
        DebugUtil.i(TAG, "init, recreate=$isRecreate")
    }

    private fun registerLaunchers() {
        val registry = ownerProvider.getAppCompatActivity().activityResultRegistry
        // A null bitmap and a failed save both reach onPicked without a file.
        cameraLauncher = registry.register(key + "_camera", ActivityResultContracts.TakePicturePreview()) { bitmap ->
            onPicked(TYPE_CAMERA, bitmap?.let { saveBitmap(it) })
        }
        albumLauncher = registry.register(key + "_album", ActivityResultContracts.GetContent()) { uri ->
            onPicked(TYPE_ALBUM, uri?.let { copyUri(it) })
        }
    }

    override fun checkCanAddDraviRia(): Boolean {
        if (pendingType != 0) return false
        // Only marks with a picture path count toward the limit of 50; without a host the count is
        // 0.
        val pictureCount = markHost?.getMarkList()?.count { !it.pictureFilePath.isNullOrEmpty() } ?: 0
        return pictureCount < MAX_PICTURE_MARKS
    }

    override fun showDraviRiaPop(anchor: View?) {
        val view = anchor ?: return
        // Dismissing an older popup runs its dismiss listener, which clears popup and showing
        // before the new menu is stored.
        popup?.dismiss()
        val types = markHost?.getSupportPictureTypes() ?: listOf(TYPE_CAMERA, TYPE_ALBUM)
        val menu = PopupMenu(view.context, view)
        // Item ids are the type constants, so the clicked item's id is the type passed to
        // startPick.
        if (TYPE_CAMERA in types) menu.menu.add(0, TYPE_CAMERA, 0, com.renlano.common.R.string.take_photo)
        if (TYPE_ALBUM in types) menu.menu.add(0, TYPE_ALBUM, 1, com.renlano.lanvatix.R.string.draviria_choose_album)
        menu.setOnMenuItemClickListener { item ->
            startPick(item.itemId)
            true
        }
        // The dismiss that follows a picked item runs after startPick has set pendingType, so
        // STATE_POP_DISMISS is reported only when the menu closes without a pick.
        menu.setOnDismissListener {
            popup = null
            showing.value = false
            // a started pick reports its own end
            if (pendingType == 0 && playingAtPop) markHost?.onDraviRiaStateChanged(STATE_POP_DISMISS, false)
        }
        popup = menu
        // Read before showing, because both the dismiss report and the report after a pick depend
        // on it.
        playingAtPop = markHost?.getPlayerState() == PLAYER_PLAYING
        showing.value = true
        menu.show()
    }

    private fun startPick(type: Int) {
        val host = markHost ?: return
        // Captured before pausing, so the mark lands at the time the pick began.
        markTime = host.getCurrentPlayTime()
        pendingType = type
        host.pausePlay()
        when (type) {
            TYPE_CAMERA -> cameraLauncher?.launch(null)
            TYPE_ALBUM -> albumLauncher?.launch("image/*")
        }
        host.onStartPictureActivity(type)
    }

    private fun onPicked(type: Int, file: File?) {
        val host = markHost
        // Cleared first, so a result that cannot be delivered still leaves the delegate ready for
        // a new pick.
        pendingType = 0
        if (host == null || ownerProvider.isFinishing()) return
        if (file == null) {
            host.onDraviRiaResult(true, type)
        } else {
            // Decodes bounds only: no bitmap is allocated, and outWidth and outHeight receive the
            // picture size that the mark stores.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, options)
            val time = if (markTime >= 0) markTime else host.getCurrentPlayTime()
            host.addDraviRia(MarkMetaData("", file.absolutePath, time, options.outWidth, options.outHeight))
            host.onDraviRiaResult(false, type)
        }
        // Reports the end of a pick only when the player was playing when the popup opened.
        if (playingAtPop) host.onDraviRiaStateChanged(STATE_PICK_END, false)
    }

    private fun pictureDir(): File {
        val dir = File(ownerProvider.getAppCompatActivity().filesDir, "picture_mark")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    private fun saveBitmap(bitmap: Bitmap): File? = try {
        // Named by the current millisecond and always written as JPEG at quality 95; any
        // exception, such as a failed write, yields null.
        val file = File(pictureDir(), "mark_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        file
    } catch (e: Exception) {
        DebugUtil.e(TAG, "saveBitmap error $e")
        null
    }

    private fun copyUri(uri: Uri): File? {
        return try {
            val file = File(pictureDir(), "mark_${System.currentTimeMillis()}.jpg")
            // A resolver that yields no stream gives null; use closes both streams even when the
            // copy throws.
            val input = ownerProvider.getAppCompatActivity().contentResolver.openInputStream(uri) ?: return null
            input.use { FileOutputStream(file).use { out -> it.copyTo(out) } }
            file
        } catch (e: Exception) {
            DebugUtil.e(TAG, "copyUri error $e")
            null
        }
    }

    override fun isDialogShowing(): Boolean = popup != null

    override fun isShowingLiveData(): LiveData<Boolean> = showing

    override fun setRequestCode(requestCode: Int) {
        this.requestCode = requestCode
    }

    override fun setMode(requestCode: Int) {
        this.requestCode = requestCode
    }

    override fun handleIntent(intent: Intent?) {
        DebugUtil.d(TAG, "handleIntent $intent, requestCode=$requestCode")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        popup?.dismiss()
    }

    override fun onSaveState(outState: Bundle) {
        outState.putInt(KEY_PENDING_TYPE, pendingType)
        outState.putLong(KEY_MARK_TIME, markTime)
        outState.putBoolean(KEY_PLAYING_AT_POP, playingAtPop)
        outState.putString(KEY_RESULT_KEY, key)
    }

    override fun onRestoreState(savedInstanceState: Bundle) {
        pendingType = savedInstanceState.getInt(KEY_PENDING_TYPE, 0)
        markTime = savedInstanceState.getLong(KEY_MARK_TIME, -1L)
        playingAtPop = savedInstanceState.getBoolean(KEY_PLAYING_AT_POP, false)
        // Registering the saved key delivers a result that came for it meanwhile.
        val savedKey = savedInstanceState.getString(KEY_RESULT_KEY)
        // The launchers registered under this instance's own key are unregistered before
        // registering under the saved key, so each key holds one registration.
        if (savedKey != null && savedKey != key) {
            cameraLauncher?.unregister()
            albumLauncher?.unregister()
            key = savedKey
            registerLaunchers()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        popup?.dismiss()
        popup = null
        cameraLauncher?.unregister()
        albumLauncher?.unregister()
        cameraLauncher = null
        albumLauncher = null
        // Tells the host whether the activity is finishing or only being destroyed.
        markHost?.releaseMarks(ownerProvider.isFinishing())
        owner.lifecycle.removeObserver(this)
    }

    companion object {
        private const val TAG = "DraviRiaDelegate"
        const val TYPE_CAMERA = 1
        const val TYPE_ALBUM = 2
        /**
         * Codes passed to onDraviRiaStateChanged: 2 after a pick ends, 4 when the popup closes
         * without one.
         */
        const val STATE_PICK_END = 2
        const val STATE_POP_DISMISS = 4
        /** The host's player state while it plays. */
        private const val PLAYER_PLAYING = 2
        private const val MAX_PICTURE_MARKS = 50
        private const val KEY_PENDING_TYPE = "key_draviria_pending_type"
        private const val KEY_MARK_TIME = "key_draviria_mark_time"
        private const val KEY_PLAYING_AT_POP = "key_draviria_playing_at_pop"
        private const val KEY_RESULT_KEY = "key_draviria_result_key"
    }
}
