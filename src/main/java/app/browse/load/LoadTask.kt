/*
 * Base for a loader: a busy flag, LiveData of load states and a weak link to its host.
 */
package app.browse.load

import androidx.lifecycle.MutableLiveData
import app.tips.SearchItem
import java.lang.ref.WeakReference

abstract class LoadTask<D: SearchItem, T> {
    internal var busy = false
    internal val state = MutableLiveData<LoadState>()
    internal var owner: WeakReference<LoadHost<D, T>>? = null
    abstract fun load(filter: T)
}
