/*
 * Watches the adapter's load states. When a refresh finishes, it scrolls the result list to the
 * top. An append error shows a short toast, and every other append state goes to the fragment's
 * append channel. If the adapter is null, nothing is collected.
 */
package search

import android.util.Log
import androidx.paging.LoadState
import com.renlano.base.utils.ToastManager

class LoadStateCollector(private val fragment: SearchFragment) {

    suspend fun collect() {
        // This keeps the previous refresh state, so the scroll happens only on the change into
        // NotLoading and not on every emission while the state stays NotLoading.
        var lastRefresh: LoadState? = null
        fragment.pagingAdapter?.loadStateFlow?.collect { loadStates ->
            val refreshState = loadStates.refresh
            // When refresh becomes NotLoading, the list goes back to the top. Append states are
            // always checked.
            if (refreshState is LoadState.NotLoading && lastRefresh !is LoadState.NotLoading) {
                fragment.mBinding.layoutSearchResult.resultList.scrollToPosition(0)
            }
            lastRefresh = refreshState
            when (val append = loadStates.append) {
                is LoadState.Error -> {
                    // 向用户展示错误消息
                    ToastManager.showShortToast(
                        fragment.activity,
                        append.error.localizedMessage
                    )
                }

                else -> {
                    Log.d("SearchFragment", "loadState append state is $append")
                    // trySend does not suspend; when the channel cannot take the value, the value
                    // is dropped, and a null channel skips the send.
                    fragment.appendChannel?.trySend(loadStates.append)
                }
            }
        }
    }
}
