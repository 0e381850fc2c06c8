/*
 * Builds a new SearchPagingSource on each invocation. Its string parameters are the summary flag
 * as 1 or 0, the search word, and the filter, which defaults to 0 when null.
 */
package search

import androidx.paging.PagingSource

class SearchPagingFactory(
    private val viewModel: SearchViewModel,
    private val searchValue: String,
    private val supportFilter: Int?
) : () -> PagingSource<Int, SearchResult> {
    /**
     * Paging cannot reuse an invalidated source, so no instance is cached here.
     */
    override fun invoke(): PagingSource<Int, SearchResult> {
        return SearchPagingSource(
            viewModel.noteRepository, mapOf(
                "isFromOtherApp" to if (viewModel.isSummarySearchEnabled == true) "1" else "0",
                "searchWord" to searchValue,
                "supportFilter" to (supportFilter ?: 0).toString()
            )
        )
    }
}
