/*
 * Shows paged search results in a RecyclerView, each through a data-bound item view. Every holder
 * gets the shared listener and a reference back to this adapter. On bind, the result is stamped
 * with the hosting activity's task id and bound with the lifecycle owner. Recycled holders are
 * unbound.
 */
package app.search.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.renlano.base.view.IRecyclerAdapterData
import com.renlano.browsefile.R
import search.SearchResult
import databinding.ItemSearchBinding
import app.tips.SearchItemListener

class SearchResultAdapter(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val listener: SearchItemListener
) : PagingDataAdapter<SearchResult, RecyclerView.ViewHolder>(diffCallback),
    IRecyclerAdapterData {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as SearchRecordItemHolder
        // The cast requires the item view's context to be an Activity; otherwise a
        // ClassCastException is thrown.
        val activity = itemHolder.itemView.context as Activity
        val taskId = activity.taskId
        // getItem returns null for a placeholder that has not loaded yet, and then nothing is
        // bound.
        val item = getItem(position)?.apply { this.taskId = taskId }

        item?.let { itemHolder.bind(it, lifecycleOwner) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DataBindingUtil.inflate<ItemSearchBinding>(inflater, R.layout.item_search, parent, false)
        return SearchRecordItemHolder(binding, listener).apply { adapter = this@SearchResultAdapter }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val itemHolder = holder as SearchRecordItemHolder
        // Unbinding drops the previous result's binding before the holder is reused for another
        // position.
        itemHolder.unbind()
        super.onViewRecycled(itemHolder)
    }

    companion object {
        private class SearchResultDiffCallback : DiffUtil.ItemCallback<SearchResult>() {
            override fun areItemsTheSame(oldItem: SearchResult, newItem: SearchResult) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: SearchResult,
                newItem: SearchResult,
            ) = oldItem == newItem
        }

        private val diffCallback = SearchResultDiffCallback()
    }
}
