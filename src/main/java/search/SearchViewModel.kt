package search

import android.content.ContentResolver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.renlano.base.BaseApplication
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

/**
 * State of the search page: the search word and the paged results for it. A blank word gives an
 * empty result list.
 */
class SearchViewModel : ViewModel() {
    /** Where the results are read from: the media store. */
    val noteRepository: ContentResolver = BaseApplication.getAppContext().contentResolver

    /** Whether the search was opened by another app (summary search); such results open with autoplay. */
    var isSummarySearchEnabled: Boolean? = false

    /** Tab the search runs in: 4 call recordings, otherwise all. */
    var supportFilter: Int? = null

    val searchText = MutableStateFlow("")

    @OptIn(ExperimentalCoroutinesApi::class)
    val searchResults: Flow<PagingData<SearchResult>> = searchText
        .flatMapLatest { word ->
            if (word.isBlank()) {
                flowOf(PagingData.empty())
            } else {
                Pager(
                    PagingConfig(pageSize = PAGE_SIZE, enablePlaceholders = false),
                    pagingSourceFactory = SearchPagingFactory(this, word, supportFilter)
                ).flow
            }
        }
        .cachedIn(viewModelScope)

    fun search(word: String?) {
        searchText.value = word?.trim().orEmpty()
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
