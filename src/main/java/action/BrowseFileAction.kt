package action

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.action.callComponent
import app.trace.RecordSupportUtils
import com.renlano.common.databean.StartPlayModel
import com.renlano.base.utils.WindowType

/**
 * The home screen's ("BrowseFile") view-model data that the playback screen reads and clears,
 * through the router. Each call gives null when the module is missing.
 */
object BrowseFileAction {

    @JvmStatic
    fun isBrowseFileSupport(): Boolean = RecordSupportUtils.canResolve("BrowseFile")

    @JvmStatic
    fun getViewModel(activity: AppCompatActivity?): ViewModel? =
        callComponent("BrowseFile", "getBrowseActivityViewModel", activity) as? ViewModel

    @JvmStatic
    fun clearViewModelPlayData(viewModel: ViewModel?) {
        callComponent("BrowseFile", "funViewModelClearPlayData", viewModel)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun getViewModelWindowType(viewModel: ViewModel?): LiveData<WindowType>? =
        callComponent("BrowseFile", "getViewModelWindowType", viewModel) as? LiveData<WindowType>

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun getViewModelStartPlayData(viewModel: ViewModel?): LiveData<StartPlayModel>? =
        callComponent("BrowseFile", "getViewModelPlayData", viewModel) as? LiveData<StartPlayModel>

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun getViewModelAnimRunning(viewModel: ViewModel?): MutableLiveData<Boolean>? =
        callComponent("BrowseFile", "getViewModelChildAnimRunning", viewModel) as? MutableLiveData<Boolean>

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun getViewModelDeleteNoteId(viewModel: ViewModel?): MutableLiveData<String>? =
        callComponent("BrowseFile", "getDeleteSummaryNoteIdLiveData", viewModel) as? MutableLiveData<String>
}
