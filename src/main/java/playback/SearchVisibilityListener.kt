/*
 * Reacts to the convert search opening or closing. It refreshes the navigation icon, swaps the tab
 * bar and the search fragment, and syncs the search text. Finally it reports the new state to
 * BrowseFile2 with a callback that closes the search.
 */
package playback

import android.view.View
import app.action.BrowseFile2
import com.renlano.base.ext.removeFragment
import com.renlano.base.ext.replaceFragmentByTag

internal class SearchVisibilityListener(
    private val fragment: PlaybackFragment
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        fragment.updateNavigationIcon()
        if (p1) {
            fragment.let {
                it.getConvertFragment()
                it.binding.tabLayout.visibility = View.GONE
                // Restores the view model's last query into the search box, or an empty string
                // when there is none.
                it.searchBar?.let { searchBar ->
                    searchBar.searchEditText?.setText(it.convertSearchViewModel?.text ?: "")
                }
                // Runnable 0 is queued on the toolbar at once, and runnable 1 after a 300 ms
                // delay.
                it.binding.toolbar.post(
                    PlaybackPostRunnable(
                        fragment,
                        0
                    )
                )
                it.binding.toolbar.postDelayed(
                    PlaybackPostRunnable(
                        fragment,
                        1
                    ), 300
                )
                it.replaceFragmentByTag(
                    com.renlano.playback.R.id.fl_convert_search_container,
                    it.getConvertSearchFragment(),
                    "ConvertSearchFragment"
                )
            }
        } else {
            fragment.let {
                // The search fragment is removed only if one is attached under its tag, so a
                // second close finds nothing to remove.
                if (it.childFragmentManager.findFragmentByTag("ConvertSearchFragment") != null) {
                    it.getConvertFragment()
                    it.removeFragment(it.getConvertSearchFragment())
                }
                it.searchBar?.let { searchBar ->
                    with(searchBar) {
                        searchEditText.setText("")
                        hideInToolBar()
                    }
                }
                it.binding.tabLayout.visibility = View.VISIBLE
                fragment.getConvertFragment()
            }
        }
        // The second flag is true only when the query holds non-blank text.
        BrowseFile2.onConvertSearchStateChanged(
            fragment.activity, p1, !fragment.convertSearchViewModel?.text.isNullOrBlank()
        ) {
            fragment.closeSearch()
        }
    }

}
