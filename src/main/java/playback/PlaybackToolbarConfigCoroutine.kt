/*
 * Sets up the playback toolbar. It binds the search menu item's search bar to the toolbar,
 * restores the saved query, hides the speaker item on pads and sends every menu item click to the
 * fragment's options handling.
 */
package playback

import android.text.InputFilter
import android.view.Gravity
import android.view.MenuItem
import androidx.core.view.children
import com.garberex.appcompat.searchview.COUISearchBar
import com.renlano.base.BaseApplication
import com.renlano.base.utils.FeatureOption
import com.renlano.playback.R

internal object PlaybackToolbarConfigCoroutine {
    internal fun configToolbar(fragment: PlaybackFragment) {
        fragment.apply {
            val menu = binding.toolbar.menu
            if (menu != null) {
                val searchMenuItem = menu.findItem(R.id.search)
                searchBar = searchMenuItem?.actionView as? COUISearchBar
                // The bar is styled only when a convert search view model exists; the text and
                // watcher below are still applied whenever the bar is present.
                if (convertSearchViewModel != null && searchBar != null) {
                    searchBar!!.apply {
                        setAtBehindToolBar(
                            binding.toolbar,
                            Gravity.TOP,
                            searchMenuItem
                        )
                        this.searchEditText.filters =
                            arrayOf<InputFilter>(InputFilter.LengthFilter(50))
                        this.searchEditText.hint =
                            BaseApplication.getAppContext().resources
                                .getString(com.renlano.common.R.string.search_convert_content)
                        this.functionalButton?.setOnClickListener(PlaybackClickListener(fragment, 1))
                    }
                }
                // The text is set before the watcher is attached, so restoring the query does not
                // trigger this watcher.
                searchBar?.searchEditText?.setText(convertSearchViewModel?.text ?: "")
                searchBar?.searchEditText?.addTextChangedListener(PlaybackSearchTextWatcher(this))
            }
            if (FeatureOption.IS_PAD) {
                speakerMenuItem?.isVisible = false
            }
            // Each item's click listener returns whatever onOptionsItemSelected returns, which
            // tells the menu whether the click was handled.
            for (next in menu.children) {
                next.setOnMenuItemClickListener { menuItem ->
                    onToolbarMenuItemClick(fragment, menuItem)
                }
            }
        }
    }

    internal fun onToolbarMenuItemClick(fragment: PlaybackFragment, menuItem: MenuItem): Boolean {
        return fragment.onOptionsItemSelected(menuItem)
    }
}
