package loader

import androidx.lifecycle.MutableLiveData
import app.browse.load.LoadState
import item.BaseItem
import java.lang.ref.WeakReference

/**
 * A list loader: [query] loads the rows for a parameter off the main thread and hands them to
 * [container] on the main thread.
 */
abstract class BaseModel<D : BaseItem, T> {
    @Volatile
    var isLoading = false
    val loadState = MutableLiveData<LoadState>()
    /** The view model (a [LoadCallback] of this model's rows) that receives the results; held weakly. */
    var container: WeakReference<*>? = null

    abstract fun query(param: T)
}
