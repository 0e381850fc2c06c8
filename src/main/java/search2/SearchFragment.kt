/*
 * Listens for search query text and for cancel clicks but acts on none of them, because every
 * callback returns false and so reports the event as not handled.
 */
package search2

import android.widget.SearchView
import androidx.fragment.app.Fragment
import com.garberex.appcompat.searchview.COUISearchViewAnimate

class SearchFragment : Fragment(), SearchView.OnQueryTextListener,
    COUISearchViewAnimate.OnCancelButtonClickListener {
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        return false
    }

    override fun onClickCancel(): Boolean {
        return false
    }
}
