/*
 * Runs one background mute detection at a time for a long recording and saves the detected items
 * to the mute cache. The companion keeps the single current worker under its monitor:
 * startMuteDetectIfNecessary starts one only for a non-empty path, when none is held and
 * MuteDataState is not already loading from origin, and cancel releases it. doWork runs on
 * Dispatchers.Default, adds WORKER_TASK_ID to MuteDataState, checks the media record, loads items
 * through a detector from MuteDataDetectorFactory, saves them with MuteCacheManager and always
 * ends in release. The state codes written are 1 while checking, 3 while loading, 0 on load
 * failure and 4 when done.
 */
package oplus.multimedia.soundrecorder.playback.mute.detector

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.db.MediaDBUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import oplus.multimedia.soundrecorder.playback.mute.MuteCacheManager
import oplus.multimedia.soundrecorder.playback.mute.MuteDataState
import oplus.multimedia.soundrecorder.playback.mute.MuteItem

class MuteDataDetectorWorker private constructor(private val fullPath: String?) {

    companion object {
        private const val TAG = "MuteDataDetectorWorker"
        /**
         * Key under which this worker's load state is added, updated and removed in MuteDataState.
         */
        val WORKER_TASK_ID = -2_591_822

        private var sCurWorker: MuteDataDetectorWorker? = null

        @Synchronized
        fun startMuteDetectIfNecessary(fullPath: String?) {
            if(fullPath.isNullOrEmpty()) {
                DebugUtil.d(TAG, "startMuteDetectIfNecessary: fullPath is invalid")
                return
            }

            if (sCurWorker != null) {
                DebugUtil.d(TAG, "startMuteDetectIfNecessary: sCurWorker != null, someOne is loading")
                return
            }

            if (MuteDataState.isLoadDataFromOrigin()) {
                DebugUtil.d(TAG, "startMuteDetectIfNecessary: isLoadDataFromOrigin is true, someOne is loading")
                return
            }

            startMuteDetect(fullPath)
        }

        /**
         * Reached only with the companion lock held, so no second worker can be stored between the
         * null check and this assignment.
         */
        private fun startMuteDetect(fullPath: String) {
            val worker = MuteDataDetectorWorker(fullPath)
            // The worker is stored before doWork launches, so its release can clear it.
            sCurWorker = worker
            worker.doWork()
        }

        @Synchronized
        fun cancel() {
            sCurWorker?.cancel()
            sCurWorker = null
        }
    }

    /**
     * -1 means not yet read; checkInputData fills both from the media record.
     */
    private var mediaId: Long = -1
    private var lastModify: Long = -1

    private val coroutineScope by lazy {
        CoroutineScope(Dispatchers.Default)
    }

    private var muteDataDetector: IMuteDataDetector? = null

    /**
     * A missing record gives duration 0, and any duration below 600000 returns false, so doWork
     * skips loading and goes straight to release.
     */
    private fun checkInputData(): Boolean {
        DebugUtil.w(TAG, "checkInputData: fullPath is $fullPath")
        // checking input data
        MuteDataState.setLoadDataState(WORKER_TASK_ID, 1)
        if (fullPath.isNullOrEmpty()) {
            DebugUtil.d(TAG, "initInputData: filePath is null")
            return false
        }

        val duration = MediaDBUtils.queryRecordByFullPath(fullPath)?.let {
            mediaId = it.id
            lastModify = it.dateModied
            it.duration
        } ?: 0L
        DebugUtil.w(TAG, "checkInputData duration: $duration")

        if (duration < 600000) {
            DebugUtil.d(TAG, "startMuteDetectIfNecessary: duration is $duration, no need to load in advance")
            return false
        }

        if(mediaId < 0 || lastModify < 0) {
            return false
        }

        return true
    }

    /**
     * The static slot and state entry are cleared only if they still belong to this worker, so a
     * late release from an older worker never clears a newer one.
     */
    private fun release() {
        releaseMuteDetector()
        synchronized(MuteDataDetectorWorker) {
            if (sCurWorker === this) {
                MuteDataState.removeLoadState(WORKER_TASK_ID)
                sCurWorker = null
            }
        }
    }

    @Synchronized
    private fun releaseMuteDetector() {
        if (MuteDataState.needCancel(WORKER_TASK_ID)) {
            muteDataDetector?.cancel()
        }
        muteDataDetector?.release()
        muteDataDetector = null

        try {
            coroutineScope.cancel()
        } catch (e: Exception) {
            DebugUtil.e(TAG, "releaseMuteDetector, cancel coroutine scope", e)
        }
    }

    private fun loadMuteData() {
        DebugUtil.d(TAG, "loadMuteData: mediaId is $mediaId, fullPath is $fullPath, lastModify is $lastModify")
        // loading data
        MuteDataState.setLoadDataState(WORKER_TASK_ID, 3)
        val detector = MuteDataDetectorFactory.createDetector()
        muteDataDetector = detector

        // load runs on the coroutine's thread; a null list is recorded as state 0 and nothing is
        // cached.
        val list: List<MuteItem>? = detector!!.load(
            BaseApplication.getAppContext(),
            mediaId,
            MuteDataLoadCallback()
        )

        if (list == null) {
            // load failed
            MuteDataState.setLoadDataState(WORKER_TASK_ID, 0)
        } else {
            // load finished
            MuteDataState.setLoadDataState(WORKER_TASK_ID, 4)
            MuteCacheManager.save(fullPath!!, mediaId, lastModify, list)
        }
    }

    /**
     * Called by the companion's cancel; it releases the detector, cancels the scope, and clears
     * the static slot if this worker still holds it.
     */
    fun cancel() {
        DebugUtil.d(TAG, "cancel")
        release()
    }

    fun doWork() {
        // release runs whether or not checkInputData passes, so the state entry and the static
        // slot are freed after every completed run.
        coroutineScope.launch {
            DebugUtil.d(TAG, "doWork start")
            MuteDataState.addLoadState(WORKER_TASK_ID)
            if(checkInputData()) {
                loadMuteData()
                DebugUtil.d(TAG, "doWork success")
            }
            release()
            DebugUtil.d(TAG, "doWork end")
        }
    }


}
