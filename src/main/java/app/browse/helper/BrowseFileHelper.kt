/*
 * Top-level functions marked @AssemblyFunction give callers that hold only a Context, Activity or
 * plain ViewModel access to the BrowseFile activity and its BrowseViewModel. Most functions
 * safe-cast a ViewModel? to BrowseViewModel and fall back to null or false when the argument is
 * null or of another type, so callers never need the concrete class. getBrowseActivityViewModel
 * supplies the activity-scoped instance that the other accessors expect. Activity-based functions
 * first check that the activity is a BrowseFile before touching its fragment helper, view model or
 * binding. JvmName makes Java callers see these as static methods of BrowseFileHelper.
 */
@file:JvmName("BrowseFileHelper")

package app.browse.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import annotation.AssemblyFunction
import app.browse.BrowseViewModel
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.WindowType
import com.renlano.browsefile.BrowseFile
import com.renlano.browsefile.search.load.center.filechange.CenterFileChangeObserver
import com.renlano.common.databean.StartPlayModel
import speaker.ConvertManager

@AssemblyFunction("createBrowseFileIntent")
fun createBrowseFileIntent(context: Context): Intent {
    // setClass makes the intent explicit, so it starts BrowseFile directly instead of being
    // resolved through intent filters.
    val intent = Intent()
    intent.setClass(context, BrowseFile::class.java)
    return intent
}

@AssemblyFunction("isBrowseFile")
fun isBrowseFile(context: Context): Boolean {
    return context is BrowseFile
}

@AssemblyFunction("getBrowseFileActivityName")
fun getBrowseFileActivityName(): String {
    return BrowseFile::class.java.name
}

@AssemblyFunction("funViewModelIsSmallWindow")
fun isSmallWindow(viewModel: ViewModel?): Boolean {
    return (viewModel as? BrowseViewModel)?.isSmallWindow() ?: false
}

@AssemblyFunction("getBrowseActivityViewModel")
fun getBrowseActivityViewModel(activity: AppCompatActivity?): ViewModel? {
    return activity?.let {
        // ViewModelProvider is scoped to the activity, so repeated calls for the same activity
        // return the same BrowseViewModel until that activity is finally destroyed.
        ViewModelProvider(activity).get(BrowseViewModel::class.java)
    }
}

@AssemblyFunction("getViewModelSpeakerModeController")
fun getViewModelSpeakerModeController(viewModel: ViewModel?): ConvertManager? {
    return (viewModel as? BrowseViewModel)?.cacheHelper
}

@AssemblyFunction("getViewModelWindowType")
fun getViewModelWindowType(viewModel: ViewModel?): LiveData<WindowType?>? {
    return (viewModel as? BrowseViewModel)?.windowType
}

@AssemblyFunction("getViewModelPlayData")
fun getViewModelPlayData(viewModel: ViewModel?): LiveData<StartPlayModel?>? {
    return (viewModel as? BrowseViewModel)?.startPlayModel
}

@AssemblyFunction("funViewModelClearPlayData")
fun clearViewModelPlayData(viewModel: ViewModel?) {
    (viewModel as? BrowseViewModel)?.clearStartPlayModel()
}

@AssemblyFunction("setViewModelPlayData")
fun setViewModelPlayData(viewModel: ViewModel?, data: StartPlayModel?) {
    (viewModel as? BrowseViewModel)?.startPlayModel?.value = data
}

@AssemblyFunction("getViewModelIsFromOther")
fun getViewModelIsFromOther(viewModel: ViewModel?): Boolean {
    // Returns the view model's isPlayerVisible flag; a missing or other-typed view model reads as
    // false.
    return (viewModel as? BrowseViewModel)?.isPlayerVisible ?: false
}

@AssemblyFunction("getViewModelClickedToRecord")
fun getViewModelClickedToRecord(viewModel: ViewModel?): Boolean {
    return (viewModel as? BrowseViewModel)?.isDetailShown ?: false
}

@AssemblyFunction("getViewModelChildAnimRunning")
fun getViewModelChildAnimRunning(viewModel: ViewModel?): MutableLiveData<Boolean>? {
    return (viewModel as? BrowseViewModel)?.loadingState
}

@AssemblyFunction("hasFastPlayingFile")
fun hasFastPlayingFile(activity: Activity?): Boolean {
    if (activity is BrowseFile) {
        activity.fragmentHelper?.getBrowseFragment()?.let {
            // A missing fastPlayHelper returns false from the whole function, not just from the
            // let block.
            val curFile = it.fastPlayHelper ?: return false
            // A null player counts as not playing, whatever state the controller would report.
            return if (curFile.playerController.player != null) {
                // -1 and 0 both mean nothing is playing
                val playerState = curFile.playerController.getPlayerState()
                playerState != -1 && playerState != 0
            } else
                false
        }
    }
    return false
}

@AssemblyFunction("hasPlayBackRecord")
fun hasPlayBackRecord(activity: Activity?): Boolean {
    if (activity is BrowseFile) {
        return activity.browseViewModel?.hasStartPlayModel() ?: false
    }
    return false
}

@AssemblyFunction("onConvertSearchStateChanged")
fun onConvertSearchStateChanged(
    activity: Activity?,
    isPanelState: Boolean,
    isAudioTxtTagVisible: Boolean,
    outSearchFun: () -> Unit
) {
    if (activity is BrowseFile) {
        // If browseViewModel is null, isSmallWindow() yields null, which is not equal to false, so
        // control goes to the else branch and any mask is removed.
        if (activity.browseViewModel?.isSmallWindow() == false && isPanelState && !isAudioTxtTagVisible) {
            // The null check keeps repeated calls in panel state from stacking several masks.
            if (activity.blankMaskView == null) {
                val maskView = View(activity)
                activity.blankMaskView = maskView
                val container = activity.binding.flLeftContainer
                maskView.setOnClickListener {
                    outSearchFun()
                }
                // Both -1 values are MATCH_PARENT, so the mask covers the whole left container and
                // any tap on it calls outSearchFun.
                container.addView(maskView, -1, -1)
            }
        } else {
            val container = activity.binding.flLeftContainer
            activity.blankMaskView?.let {
                DebugUtil.i("BrowseFile", "removeBlankMaskView ")
                container.removeView(it)
            }
            // Clearing the field lets the next panel-state call create and attach a fresh mask.
            activity.blankMaskView = null
        }
    }
}

@AssemblyFunction("getParentPercentDefault")
fun getParentPercentDefault(): Float {
    return 0.4F
}

@AssemblyFunction("getBrowseFileClass")
fun getBrowseFileClass(): Class<*> {
    return BrowseFile::class.java
}

@AssemblyFunction("onFileUpdateSuccess")
fun onFileUpdateSuccess(id: Long, displayName: String?) {
    CenterFileChangeObserver.fileUpdateChangeSuccess(id, displayName)
}

@AssemblyFunction("getDeleteSummaryNoteIdLiveData")
fun getDeleteSummaryNoteIdLiveData(viewModel: ViewModel?): MutableLiveData<Any?>? {
    return (viewModel as? BrowseViewModel)?.progressData
}
