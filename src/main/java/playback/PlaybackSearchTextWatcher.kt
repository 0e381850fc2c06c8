/*
 * Watches the search box. On every text change it tells the fragment first, then reports the
 * search state to BrowseFile2 with the activity, a refresh action and two flags.
 */
package playback

import android.text.Editable
import android.text.TextWatcher
import app.action.BrowseFile2

internal class PlaybackSearchTextWatcher(private val fragment: PlaybackFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // no-op
    }

    override fun onTextChanged(
        charSequence: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        fragment.apply {
            onSearchTextChanged()
            charSequence?.toString()
            val browseFile = activity
            // A missing view model or no posted result counts as false.
            val mResultState = convertSearchViewModel?.resultLiveData?.value ?: false
            // Whitespace-only text such as "  " counts as no text, the same as null.
            val hasText = !charSequence.isNullOrBlank()
            BrowseFile2.onConvertSearchStateChanged(
                browseFile,
                mResultState,
                hasText,
                PlaybackSearchRefreshAction(this)
            )
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        // no-op
    }
}
