/*
 * Loads recordings in the background and hands one tab's rows to the view model on the main
 * thread. query runs queryAll on the single executor, or on a new thread when there is none. It
 * splits out the call recordings by path, stores both counts in countInfo and posts the chosen
 * list back. On the main thread it clears isLoading. If the view model has moved to another tab,
 * it reloads that tab instead; otherwise it sets loadState and calls onDataLoaded.
 */
package loader

import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import app.browse.load.LoadState
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.home.load.BrowseViewModel
import com.renlano.common.db.CursorHelper
import com.renlano.common.executor.ExecutorManager
import item.RecordItem

/**
 * Loads the recordings of a tab from the media store: tab 0 all recordings, tab 4 the call
 * recordings. Newest first.
 */
class BrowseModel : BaseModel<RecordItem, Int>() {

    /**
     * Counts from the last query: all recordings and those judged to be calls, whatever the tab.
     */
    class CountInfo(val allCount: Int, val filteredCount: Int)

    /**
     * Written on the worker thread and read elsewhere, hence volatile.
     */
    @Volatile
    var countInfo: CountInfo? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun query(param: Int) {
        val task = Runnable {
            val all = queryAll()
            // The full list is read even for tab 4, so both counts are current after any query.
            val calls = all.filter { isCallRecord(it) }
            countInfo = CountInfo(all.size, calls.size)
            // Only 4 selects the calls; any other value, 0 included, gets every row. E.g. 10 rows
            // with 3 under Call Recordings give CountInfo(10, 3), and tab 4 receives 3 rows.
            val list = if (param == 4) calls else all
            // Rows come back with group 0, and the tab they are shown in replaces it.
            list.forEach { it.groupKey = param }
            DebugUtil.i(TAG, "query type=$param all=${all.size} call=${calls.size}")
            mainHandler.post {
                isLoading = false
                // A tab tapped while this query ran had its load dropped; that tab loads its own rows.
                val viewModel = container?.get() as? BrowseViewModel
                // A container that is not a BrowseViewModel skips this check and still receives
                // the rows.
                if (viewModel != null && viewModel.type != param) {
                    viewModel.loadData(viewModel.type)
                    return@post
                }
                // loadState is set even when the weak container has already been collected.
                loadState.value = if (list.isEmpty()) LoadState.Empty else LoadState.Content
                @Suppress("UNCHECKED_CAST")
                (container?.get() as? LoadCallback<RecordItem, Int>)?.onDataLoaded(this, list, param)
            }
        }
        // With no shared executor, a named thread runs the query, so it still stays off the
        // caller's thread.
        val executor = ExecutorManager.getSingleExecutor()
        if (executor != null) {
            executor.execute(task)
        } else {
            Thread(task, TAG).start()
        }
    }

    private fun isCallRecord(item: RecordItem): Boolean {
        // relative_path is used first and the full path only when it is null. A row with neither
        // is not a call.
        val path = item.relativePath ?: item.data ?: return false
        // E.g. Music/Recordings/Call Recordings/ matches, in any letter case.
        return path.contains("Call Recordings", ignoreCase = true) || path.contains("/Call/", ignoreCase = true)
    }

    private fun queryAll(): List<RecordItem> {
        val context = BaseApplication.getAppContext()
        val result = ArrayList<RecordItem>()
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                RecordItem.PROJECTION,
                CursorHelper.getAllRecordForFilterAndQueryWhereClause(context),
                CursorHelper.getsAcceptableAudioTypes(),
                "date_modified DESC,title DESC"
            )
            // A null cursor yields an empty list, which the posted step reports as Empty.
            while (cursor != null && cursor.moveToNext()) {
                result.add(RecordItem.fromCursor(cursor, 0))
            }
        } catch (e: Exception) {
            // The error is logged and the rows read before it are returned.
            DebugUtil.e(TAG, "query error", e)
        } finally {
            // Closing in finally releases the cursor even when reading fails partway.
            cursor?.close()
        }
        return result
    }

    companion object {
        private const val TAG = "BrowseModel"
    }
}
