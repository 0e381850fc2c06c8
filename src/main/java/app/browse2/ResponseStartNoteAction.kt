/*
 * Deletes the note for the given id, or for the fragment's saved currentNoteId, and posts that id
 * to progressData. It then reruns the current search query on the main thread, even when no id is
 * available.
 */
package app.browse2

import com.renlano.base.ext.postValueSafe
import com.renlano.base.utils.DebugUtil
import com.renlano.common.db.NoteDbUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BrowseFragment.responseStartNoteAction(
    noteId: String?,
) {
    val targetNoteId = noteId ?: currentNoteId
    if (!targetNoteId.isNullOrEmpty()) {
        DebugUtil.i(viewModel.logTag, "clearSummaryByNoteId")
        NoteDbUtils.deleteNoteByNoteId(targetNoteId)
        playViewModel().progressData.postValueSafe(targetNoteId)
    }
    withContext(Dispatchers.Main) {
        searchListener?.onQueryTextChange(viewModel.searchKeywordLiveData.value)
    }
}
