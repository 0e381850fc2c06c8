package model

import com.renlano.base.BaseApplication
import search.SearchResult
import java.io.File

/**
 * Checks, off the main thread, whether the recording of a search result is still there: its file
 * when the path is known, otherwise its row in the media store.
 */
class SearchResultExistCheck(private val result: SearchResult) : () -> Boolean {
    override fun invoke(): Boolean {
        val path = result.data
        if (!path.isNullOrEmpty()) {
            return File(path).exists()
        }
        return BaseApplication.getAppContext().contentResolver
            .query(result.contentUri(), arrayOf("_id"), null, null, null)
            ?.use { it.count > 0 } ?: false
    }
}
