/*
 * Applies a finished clip to the edit screen when its dialog is dismissed. It first checks for a
 * fragment, a pending cancel, a result and code 200, and returns early if any check fails. It then
 * switches the player to the new uri, loads the new amplitudes and marks, and reloads the player.
 * If the load succeeds, it fits the wave and marks to the new duration, resets the cut range, seek
 * position, title and views, and stops playback.
 */
package app.edit

import android.content.DialogInterface
import android.net.Uri
import com.renlano.base.ext.postValueSafe
import com.renlano.base.ext.suffix
import com.renlano.base.ext.title
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.utils.sound.DeleteSoundEffectManager
import kotlin.math.ceil
import editutil.EditRecordShared

class DialogDismissListener : DialogInterface.OnDismissListener {

    /**
     * May be null; onDismiss then logs and does nothing.
     */
    private var fragment: EditRecordFragment?


    constructor(activity: EditRecordFragment?) {
        this.fragment = activity
    }

    override fun onDismiss(dialog: DialogInterface?) {
        val activity = fragment
        if (activity == null) {
            DebugUtil.d(TAG, "DialogDissmissListener mActivity is null so return ")
            return
        }
        val viewModel = activity.viewModel
        // The cancel flag is consumed here, so the next dismiss is handled normally.
        if (viewModel?.clickCancel == true) {
            DebugUtil.e(TAG, "onDismiss clickCancel")
            viewModel?.clickCancel = false
            return
        }
        val clipRecord = viewModel?.clipTask
        val result = clipRecord?.result

        if (result == null) {
            DebugUtil.e(TAG, "getClipRecord is null ,clip failed.")
            return
        }
        DebugUtil.i(TAG, "clip result code is ${result.code}")
        // Any code other than 200 shows the failure toast and leaves all state unchanged.
        if (result.code != 200) {
            ToastManager.showShortToast(activity.context, R.string.clip_fail_tips)
            return
        }

        if (viewModel?.clipTask?.type == 2L) {
            DeleteSoundEffectManager.getInstance().playDeleteSound()
        }

        //update db
        val outputUri: Uri? = MediaDBUtils.genUri(viewModel?.recordId ?: -1L)
        // This must run before setPlayUri below, while getPlayUri still returns the old uri; that
        // record is deleted when it differs from the uri built from recordId, with -1 used when
        // there is no id.
        if (outputUri != viewModel?.playerController?.getPlayUri()) {
            MediaDBUtils.delete(viewModel?.playerController?.getPlayUri())
        }

        //update uri
        val playUri = result.newPlayUri
        DebugUtil.i(TAG, "onDismiss: mPlayUri: ${viewModel?.playerController?.getPlayUri()}, newPlayUri: $playUri")
        // Passing true takes the setSource path, so the old source is replaced rather than only
        // re-pointed.
        viewModel?.playerController?.setPlayUri(playUri, true)
        // extraUri is kept as it was when the result carries none.
        result.extraUri?.let { viewModel?.extraUri = it }
        val clipUri = viewModel?.playerController?.getPlayUri()
        if (clipUri == null) {
            DebugUtil.e(TAG, " getClipUri is null ,clip failed.")
            return
        }

        //update amplitude
        result.amplitudes?.let {
            viewModel?.amplitudes?.setValue(it)
        }
        viewModel?.markData?.setValue(result.markList)

        //update player
        val loadSuccess = viewModel?.playerController?.applyClipUri(viewModel?.playerController?.getPlayUri())
        if (viewModel != null && loadSuccess == true) {
            // fit the amplitude list to the clipped duration
            val originalList = viewModel.amplitudes?.value ?: arrayListOf()
            // One amplitude per interval, rounded up; for example, duration 1050 with interval 100
            // gives ceil(10.5) = 11.
            viewModel.amplitudeCount = ceil(
                viewModel.playerController.getDuration().toDouble() / viewModel.amplitudeInterval).toInt()
            viewModel.loadJob?.cancel()
            // A list that is shorter but not empty is padded with random values below its last
            // amplitude; for example, 8 entries with a count of 11 get 3 more. An empty list is
            // left as it is.
            if (originalList.size in 1 until viewModel.amplitudeCount) {
                val lastAmp = originalList[originalList.size - 1]
                val tail = viewModel.amplitudeCount - originalList.size
                repeat(tail) {
                    viewModel.amplitudes.value?.add(((Math.random() * lastAmp).toInt()))
                }
            } else if (viewModel.amplitudeCount in 1 until originalList.size) {
                viewModel.amplitudes.setValue(
                    ArrayList(viewModel.amplitudes.value?.subList(0, viewModel.amplitudeCount) ?: emptyList()))
            }
            // Appending in place does not notify LiveData observers, so the list is posted again
            // here.
            viewModel.amplitudes.postValue(viewModel.amplitudes.value)

            // drop marks that lie beyond the clipped duration
            val markList = viewModel.markData?.value
            if (!markList.isNullOrEmpty()) {
                val duration = viewModel.playerController.getDuration()
                // Only the last mark is compared; when it lies within the duration, no mark is
                // removed.
                val lastTime = markList[markList.size - 1].timeInMills
                DebugUtil.d("EditViewModel", "correctMarkData lastTime:$lastTime duration:$duration ")
                if (lastTime <= duration) {
                    DebugUtil.d("EditViewModel", "correctMarkData don't need correct mark data")
                } else {
                    markList.removeAll { it.timeInMills > duration }
                    viewModel.markData.postValue(markList)
                }
            }

            var lastPosition = viewModel.playerController?.lastPosition ?: 0L
            // The seek target comes from getSeekPosition, which uses the last position and whether
            // the clip type is 2. lastPosition is read again before the same target is posted.
            viewModel.playerController?.seekTime(EditRecordShared.getSeekPosition(lastPosition, viewModel.clipTask?.type == 2L,
                viewModel, activity.binding))
            lastPosition = viewModel.playerController?.lastPosition ?: 0L
            viewModel.playerController?.postPosition(EditRecordShared.getSeekPosition(lastPosition, viewModel.clipTask?.type == 2L,
                viewModel, activity.binding))

            val playDuration = viewModel.playerController?.getDuration() ?: 0L
            DebugUtil.i(TAG, "onDismiss, after cut, endTime:$playDuration")
            // The cut range is reset to cover the whole clipped file, from 0 to its duration.
            viewModel.cutStartTime.setValue(0L)
            viewModel.cutEndTime.setValue(playDuration)
            activity.updateTimeDisplay(playDuration)
            activity.binding?.preViewBar?.let { preViewBar ->
                preViewBar.amplitudeList?.clear()
            }
            viewModel.playerController?.currentTimeMillis?.setValue(0L)
            activity.binding?.rulerView?.let { rulerView ->
                rulerView.setSelectTime(viewModel.playerController?.currentTimeMillis?.value ?: 0)
                rulerView.setMarkTimeList(viewModel.markData?.value)
                rulerView.setAmplitudeList(viewModel.amplitudes?.value ?: arrayListOf())
            }
            activity.markListAdapter?.setData(viewModel.markData?.value, null)
            val filePrefix = viewModel.recordName?.value
            val record = MediaDBUtils.queryRecordByUri(viewModel.playerController?.getPlayUri())
            // When the database has a record for the new uri, its title is shown and recordName is
            // posted with the prefix's suffix added. Otherwise the title of the existing prefix is
            // shown and nothing is posted.
            val recordName =
                if (record != null) {
                    val baseName = EditRecordShared.getRecordTitle(record, filePrefix)
                    viewModel.recordName?.postValueSafe("$baseName${filePrefix.suffix()}")
                    baseName
                } else filePrefix.title()
            activity.binding?.recordName?.setText(recordName)
            activity.checkNeedHideOtherView(true)
            activity.binding?.preViewBar?.let { preViewBar ->
                preViewBar.lastTime = -1
                preViewBar.setCurrentTime(viewModel.playerController?.currentTimeMillis?.value ?: 0, true)
                preViewBar.setAmplitudes(viewModel.amplitudes?.value ?: arrayListOf())
            }
            viewModel.cutFinished?.setValue(true)
            viewModel.playerController?.let {
                // Playback is stopped and state 0 is posted, so the screen starts out idle after
                // the cut.
                it.stopPlay()
                it.playerState.postValueSafe(0)
            }
            activity.updateDurationText(viewModel.playerController?.currentTimeMillis?.value ?: 0)
        }

        // This runs whether or not the reload succeeded, but not after any early return above.
        EditRecordShared.refreshViewState(false, activity.binding, viewModel)
    }

    companion object {
        private const val TAG = "DialogDismissListener"
    }
}
