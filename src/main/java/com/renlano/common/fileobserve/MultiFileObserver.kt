/*
 * A process-wide singleton holds a set of folder paths, one FileObserver per folder for each of
 * its two watch modes, and a list of listeners. addFolders must run before startWatching or
 * startDeleteFoldWatching, because those create observers only for folders already in the set.
 * Each start call replaces the observers of its own mode. Events arrive on the FileObserver
 * thread, raise folderRemoved when a folder itself goes, and go with their full path to
 * FileObserverMainHandler, which calls onEvent to reach the listeners. The folders lock guards
 * both the set and the observer lists.
 */
package com.renlano.common.fileobserve

import android.content.Context
import android.os.Environment
import android.os.FileObserver
import android.os.Looper
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.RecordModeConstant
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches the recordings folders (Music/Recordings and its four sub folders) and tells the
 * listeners, on the main thread, when a file in them is created, deleted, moved or rewritten, or
 * when a watched folder itself goes away.
 */
class MultiFileObserver private constructor() {
    companion object {
        private const val TAG = "MultiFileObserver"
        /**
         * DELETE_SELF and MOVE_SELF are included so the full watch also notices its folder
         * disappearing.
         */
        private const val FILE_EVENTS = FileObserver.CREATE or FileObserver.DELETE or FileObserver.MOVED_FROM or
                FileObserver.MOVED_TO or FileObserver.CLOSE_WRITE or FileObserver.DELETE_SELF or FileObserver.MOVE_SELF
        private const val FOLDER_EVENTS = FileObserver.DELETE_SELF or FileObserver.MOVE_SELF

        private val sharedInstance by lazy { MultiFileObserver() }

        @JvmStatic
        fun getInstance(): MultiFileObserver = sharedInstance
    }

    /**
     * A LinkedHashSet keeps insertion order and drops repeated paths, so a second addFolders adds
     * nothing.
     */
    private val folders = LinkedHashSet<String>()
    private val observers = ArrayList<FileObserver>()
    private var deleteFolderObservers = ArrayList<FileObserver>()
    /**
     * Copy-on-write lets onEvent iterate while other threads add or remove listeners without a
     * ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<OnFileEventListener>()
    private val mainHandler by lazy { FileObserverMainHandler(Looper.getMainLooper(), this) }

    /**
     * Written on the observer thread and read by checkHasFolderRemoved on other threads.
     */
    @Volatile
    private var folderRemoved = false

    /** Adds the recordings root and its sub folders under the external storage. */
    fun addFolders(context: Context) {
        // For example, the external storage path plus "/Music/Recordings", and then that path plus
        // "/" and each mode folder name.
        val root = Environment.getExternalStorageDirectory().path + File.separator +
                Environment.DIRECTORY_MUSIC + File.separator + "Recordings"
        synchronized(folders) {
            folders.add(root)
            listOf(
                RecordModeConstant.DIR_STANDARD, RecordModeConstant.DIR_MEETING,
                RecordModeConstant.DIR_INTERVIEW, RecordModeConstant.DIR_CALL
            ).forEach { folders.add(root + File.separator + it) }
        }
    }

    fun addFileEventListener(listener: OnFileEventListener?) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeFileEventListener(listener: OnFileEventListener?) {
        listener?.let { listeners.remove(it) }
    }

    private fun newObserver(folder: String, mask: Int): FileObserver =
        object : FileObserver(File(folder), mask) {
            override fun onEvent(event: Int, path: String?) {
                // Masking with ALL_EVENTS strips flag bits above the event range, such as the
                // is-directory bit, so listeners can compare against the plain event constants.
                val type = event and FileObserver.ALL_EVENTS
                // Once raised, the flag stays set until the next startWatching;
                // startDeleteFoldWatching does not clear it.
                if (type and FOLDER_EVENTS != 0) {
                    folderRemoved = true
                }
                // path is null for events on the watched folder itself (e.g. DELETE_SELF), so
                // allPath is the folder; otherwise a name like "a.mp3" becomes folder/a.mp3.
                val allPath = if (path == null) folder else folder + File.separator + path
                mainHandler.dispatchMessage(type, path, allPath)
            }
        }

    fun startWatching() {
        synchronized(folders) {
            // Stopping the old observers first keeps repeated calls from leaving duplicate
            // observers that would report each event twice.
            stopObservers(observers)
            folderRemoved = false
            folders.forEach { folder ->
                observers.add(newObserver(folder, FILE_EVENTS).also { it.startWatching() })
            }
        }
        DebugUtil.i(TAG, "startWatching ${folders.size} folders")
    }

    /** Watches only for the folders themselves being deleted or moved away. */
    fun startDeleteFoldWatching() {
        synchronized(folders) {
            // This mode has its own list, apart from the full watch; stopWatching stops both
            // lists.
            stopObservers(deleteFolderObservers)
            folders.forEach { folder ->
                deleteFolderObservers.add(newObserver(folder, FOLDER_EVENTS).also { it.startWatching() })
            }
        }
    }

    fun checkHasFolderRemoved(): Boolean {
        // True either because a folder event was seen since the last startWatching, or because a
        // folder is missing on disk right now.
        if (folderRemoved) return true
        synchronized(folders) {
            return folders.any { !File(it).exists() }
        }
    }

    /** Stops watching; with [clearListeners] the listeners are dropped as well. */
    fun stopWatching(clearListeners: Boolean) {
        synchronized(folders) {
            stopObservers(observers)
            stopObservers(deleteFolderObservers)
        }
        if (clearListeners) {
            listeners.clear()
        }
        DebugUtil.i(TAG, "stopWatching clearListeners=$clearListeners")
    }

    /** Stops watching once nobody listens any more. */
    fun release() {
        // Listeners are kept, so a later startWatching reaches them again.
        if (listeners.isEmpty()) {
            stopWatching(false)
        }
    }

    private fun stopObservers(list: MutableList<FileObserver>) {
        list.forEach { it.stopWatching() }
        // Clearing lets the next start build fresh observers; a stopped FileObserver is not
        // reused.
        list.clear()
    }

    /** Runs on the main thread (through FileObserverMainHandler). */
    fun onEvent(event: Int, path: String?, allPath: String?) {
        // Iterates a snapshot, so a listener added during dispatch is first called on the next
        // event.
        listeners.forEach { it.onFileObserver(event, path, allPath) }
    }
}
