/*
 * Runs list loading for a screen. Each refresh launches at most one background coroutine. That
 * coroutine creates the LoadTask through createModel on first use and gives the task a weak link
 * back to this host. It then calls load with the filter, unless the task is already busy.
 * onCleared cancels the job and drops the task, so the next refresh builds a fresh one.
 */
package app.browse.load

import androidx.annotation.CallSuper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.tips.SearchItem
import com.renlano.base.utils.DebugUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

abstract class BaseViewModel<M: LoadTask<D, T>, D: SearchItem, T>
    : ViewModel(), LoadHost<D, T> {
    val dataList = MutableLiveData<List<D>>()
    @Volatile
    protected var model: M? = null
    open val TAG: String = "AbsViewModel"
    @Volatile
    protected var dataJob: Job? = null

    @CallSuper
    override fun onCleared() {
        dataJob?.cancel()
        dataJob = null
        model = null
    }

    fun refresh(filter: T) {
        // Only one job at a time: a refresh while the previous job is still active or not yet
        // started is dropped, and its filter is ignored.
        if (dataJob != null && !dataJob!!.isCompleted) {
            DebugUtil.i(TAG, "refresh,dataJob is running")
            return
        }
        if (dataJob?.start() == true) {
            DebugUtil.i(TAG, "refresh,dataJob start")
            return
        }
        DebugUtil.i(TAG, "refresh...")
        // Runs off the main thread, which is why the task's state is set with postValue rather
        // than setValue.
        dataJob = viewModelScope.launch(Dispatchers.Default) {
            if (model == null) {
                model = createModel()
                model?.apply {
                    // Keeps an owner the task already has. The weak reference does not keep this
                    // view model alive after it is cleared.
                    if (owner == null) {
                        owner = WeakReference(this@BaseViewModel)
                    }
                }
            }

            model?.apply {
                // This class sets busy but never clears it, so later loads run only once the task
                // resets it.
                if (!busy) {
                    busy = true
                    state.postValue(LoadState.QUERYING)
                    load(filter)
                }
            }
        }
    }

    abstract fun createModel(): M
}
