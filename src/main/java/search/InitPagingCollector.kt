/*
 * Forwards each search-results paging emission to the fragment's adapter; collectLatest cancels an
 * unfinished submission once newer data arrives.
 */
package search

import kotlinx.coroutines.flow.collectLatest

class InitPagingCollector(
    private val fragment: SearchFragment
) {

    suspend fun collect() {
        fragment.viewModel.searchResults.collectLatest { result ->
            fragment.pagingAdapter?.submitData(result)
        }

    }

}
