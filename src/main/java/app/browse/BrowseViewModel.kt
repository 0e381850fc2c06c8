/*
 * Keeps browse screen state: plain flags and a last item id, plus LiveData for the play request,
 * window type, page, loading, progress and show count, along with a ConvertManager instance.
 */
package app.browse

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renlano.base.ext.postValueSafe
import com.renlano.base.utils.CustomMutableLiveData
import com.renlano.base.utils.WindowType
import com.renlano.common.databean.StartPlayModel
import speaker.ConvertManager

class BrowseViewModel : ViewModel() {
    var isPlayerVisible = false
    var isDetailShown = false

    var startPlayModel = MutableLiveData<StartPlayModel?>()
    var lastItemId = -1L
    var windowType = MutableLiveData<WindowType?>()
    var pageIndex = MutableLiveData<Int>()
    var loadingState = MutableLiveData<Boolean>()
    var cacheHelper = ConvertManager()
    var progressData = CustomMutableLiveData<Any?>()
    /** Number of recordings the home list shows, for the detail pane. */
    val showCountLiveData = MutableLiveData<Int>()

    fun hasStartPlayModel() = startPlayModel.value != null

    /**
     * Posts null only when a value is present, so observers get no redundant null.
     */
    fun clearStartPlayModel() {
        if (hasStartPlayModel()) {
            startPlayModel.postValueSafe(null)
        }
    }

    /**
     * False when windowType holds null or any other type.
     */
    fun isSmallWindow() = windowType.value == WindowType.SMALL

}
