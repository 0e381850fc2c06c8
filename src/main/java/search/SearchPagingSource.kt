/*
 * Serves each page by running the whole title search on the IO dispatcher and slicing the match
 * list at the key's offset. Matches are filtered in memory after the media store query: first by
 * call-recording path when that filter is asked for, then by title. Each match keeps a single
 * highlight range.
 */
package search

import android.content.ContentResolver
import android.database.Cursor
import android.provider.MediaStore
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.db.CursorHelper
import item.RecordItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Pages the recordings whose title contains the search word (case-insensitive), newest first.
 * The key is the offset into the matches. Params: "searchWord", "supportFilter" (4 = call
 * recordings only, otherwise all) and "isFromOtherApp".
 */
class SearchPagingSource(
    private val resolver: ContentResolver,
    private val params: Map<String, String>
) : PagingSource<Int, SearchResult>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SearchResult> {
        val offset = params.key ?: 0
        return try {
            val matches = withContext(Dispatchers.IO) { queryMatches() }
            // E.g. with 45 matches, an initial load of 60 from 0 returns all 45 and no next key; a
            // load of 20 from 20 returns rows 20 to 39, with prev key 0 and next key 40.
            val end = minOf(offset + params.loadSize, matches.size)
            val page = if (offset < end) matches.subList(offset, end) else emptyList()
            DebugUtil.i(TAG, "load offset=$offset size=${page.size} total=${matches.size}")
            LoadResult.Page(
                data = page,
                prevKey = if (offset == 0) null else maxOf(0, offset - params.loadSize),
                nextKey = if (end >= matches.size) null else end
            )
        } catch (e: Exception) {
            DebugUtil.e(TAG, "load error", e)
            // Any failure of the query becomes an error result for the adapter instead of being
            // thrown.
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, SearchResult>): Int? {
        val anchor = state.anchorPosition ?: return null
        val page = state.closestPageToPosition(anchor) ?: return null
        // Restarts near the anchor's page: e.g. prev key 20 and page size 20 give 40.
        return page.prevKey?.plus(state.config.pageSize) ?: page.nextKey?.minus(state.config.pageSize)
    }

    private fun queryMatches(): List<SearchResult> {
        val word = params["searchWord"]?.trim().orEmpty()
        // A blank word returns no matches without querying the media store.
        if (word.isEmpty()) {
            return emptyList()
        }
        val callOnly = params["supportFilter"] == "4"
        val context = BaseApplication.getAppContext()
        val result = ArrayList<SearchResult>()
        var cursor: Cursor? = null
        try {
            cursor = resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                RecordItem.PROJECTION,
                CursorHelper.getAllRecordForFilterAndQueryWhereClause(context),
                CursorHelper.getsAcceptableAudioTypes(),
                "date_modified DESC,title DESC"
            )
            while (cursor != null && cursor.moveToNext()) {
                val item = toResult(cursor)
                // The call filter runs before the title check and drops non-call rows when the
                // filter is 4.
                if (callOnly && !isCallRecord(item)) {
                    continue
                }
                val title = item.titleText ?: continue
                val start = title.indexOf(word, ignoreCase = true)
                if (start < 0) {
                    continue
                }
                item.displayTitle = title
                item.isRangeMatch = true
                // One [start, end) pair: e.g. "Meeting notes" with the word "note" gives [8, 12].
                item.colorIndex = arrayListOf(start, start + word.length)
                result.add(item)
            }
        } finally {
            // Closes the cursor even when the query or a row read throws.
            cursor?.close()
        }
        return result
    }

    private fun toResult(cursor: Cursor): SearchResult {
        return SearchResult().apply {
            // Columns are read by position, so the first eight columns of RecordItem.PROJECTION
            // must come in this order.
            mediaId = cursor.getLong(0)
            data = cursor.getString(1)
            displayName = cursor.getString(2)
            size = cursor.getLong(3)
            dateModified = cursor.getLong(4)
            mDuration = cursor.getLong(5)
            relativePath = cursor.getString(6)
            mimeType = cursor.getString(7)
            playFrom = "1"
            source = "search"
        }
    }

    private fun isCallRecord(item: SearchResult): Boolean {
        // The relative path is checked first, and the data path only when the relative path is
        // null; e.g. Music/Recordings/Call Recordings/ counts as a call recording.
        val path = item.relativePath ?: item.data ?: return false
        return path.contains("Call Recordings", ignoreCase = true) || path.contains("/Call/", ignoreCase = true)
    }

    companion object {
        private const val TAG = "SearchPagingSource"
    }
}
