/*
 * Connects the search box to the view model's word, and feeds the view model's paged results into
 * a list adapter whose row actions go through a handler holding this fragment. It registers itself
 * with the parent home list as that list's search listener and takes the parent's tab as the
 * filter, then removes that link when the view goes. Result collection runs in coroutines tied to
 * the view's lifecycle, so it stops with the view.
 */
package search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import app.browse2.BrowseFragment
import app.click.DispatchClickListener
import app.search.adapter.SearchResultAdapter
import com.garberex.appcompat.searchview.COUISearchViewAnimate
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.home.load.BrowseViewModel
import databinding.FragmentSearchBinding
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import app.browse.BrowseViewModel as ActivityBrowseViewModel

/**
 * The search page of the home list: a search box over the paged results. Typing re-runs the
 * search; a row plays in place or opens its summary; cancel closes the page.
 */
class SearchFragment : Fragment(), SearchView.OnQueryTextListener,
    COUISearchViewAnimate.OnCancelButtonClickListener {

    lateinit var mBinding: FragmentSearchBinding

    /**
     * Scoped to this fragment, so the word and the cached results outlive a rebuild of the view.
     */
    val viewModel: SearchViewModel by lazy { ViewModelProvider(this).get(SearchViewModel::class.java) }

    /** The activity's view model; a start-play model posted there opens the recording. */
    val playViewModel: ActivityBrowseViewModel
        get() = ViewModelProvider(requireActivity()).get(ActivityBrowseViewModel::class.java)

    /** The home list's view model, which owns the inline player. */
    val browseViewModel: BrowseViewModel?
        get() = (parentFragment as? BrowseFragment)?.takeIf { it.isAdded }?.viewModel

    var pagingAdapter: SearchResultAdapter? = null

    /** Receives the append load states that are not errors, when someone listens. */
    var appendChannel: SendChannel<LoadState>? = null

    /** Set while a play request from a result is being posted. */
    var pendingIndexFlag = false

    var summaryDialog: AlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = FragmentSearchBinding.inflate(inflater, container, false)
        mBinding.lifecycleOwner = viewLifecycleOwner
        mBinding.viewModel = viewModel
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val browseFragment = parentFragment as? BrowseFragment
        // The filter is set before the query listener is attached below, so the first search
        // already uses the tab; it is read again for each new word when that word's pager is
        // built.
        viewModel.supportFilter = browseFragment?.tabId
        browseFragment?.searchListener = this

        val adapter = SearchResultAdapter(requireContext(), viewLifecycleOwner, SearchItemHandler(this))
        pagingAdapter = adapter
        mBinding.layoutSearchResult.resultList.layoutManager = LinearLayoutManager(requireContext())
        mBinding.layoutSearchResult.resultList.adapter = adapter
        adapter.addLoadStateListener { loadStates ->
            val refresh = loadStates.refresh
            // Shows the empty layout only once a refresh has finished with no rows for a non-empty
            // word; a blank word also gives empty data but leaves the layout hidden.
            val empty = refresh is LoadState.NotLoading && adapter.itemCount == 0 &&
                    viewModel.searchText.value.isNotEmpty()
            mBinding.layoutSearchResult.layoutEmptySearch.root.visibility = if (empty) View.VISIBLE else View.GONE
        }
        ViewCompat.setOnApplyWindowInsetsListener(
            mBinding.layoutSearchResult.resultContainer,
            InsetsPaddingCallback(this)
        )

        mBinding.searchView.setOnQueryTextListener(this)
        mBinding.searchCancel.setOnClickListener(DispatchClickListener(this, 7))
        mBinding.searchView.requestFocus()

        // Both collectors are cancelled with the view's lifecycle scope, so they never outlive the
        // binding.
        viewLifecycleOwner.lifecycleScope.launch { InitPagingCollector(this@SearchFragment).collect() }
        viewLifecycleOwner.lifecycleScope.launch { LoadStateCollector(this@SearchFragment).collect() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (parentFragment as? BrowseFragment)?.let {
            // The listener is cleared only when the parent still points here, so a newer search
            // page's registration is kept.
            if (it.searchListener === this) it.searchListener = null
        }
        summaryDialog?.dismiss()
        summaryDialog = null
        // The adapter is dropped with the view; onViewCreated builds a new one.
        pagingAdapter = null
    }

    /** Pauses the row that plays in place, so that a result opens without two players running. */
    fun stopPlaying() {
        // Does nothing when the parent is missing or not added.
        browseViewModel?.playerController?.pause()
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        viewModel.search(query)
        // Returning true marks the submit as handled here.
        mBinding.searchView.clearFocus()
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        DebugUtil.d(TAG, "onQueryTextChange")
        // The parent's keyword live data gets the raw text, while the view model trims it; e.g. "
        // memo " is stored as is there and searched as "memo".
        browseViewModel?.searchKeywordLiveData?.value = newText
        viewModel.search(newText)
        return true
    }

    override fun onClickCancel(): Boolean {
        mBinding.searchView.setQuery("", false)
        // A null word becomes empty, so the results switch to empty paging data before the parent
        // hides the page.
        viewModel.search(null)
        (parentFragment as? BrowseFragment)?.hideSearch()
        return true
    }

    companion object {
        private const val TAG = "SearchFragment"
        const val DEFAULT_STATE = 0
    }
}
