/*
 * Feeds a grid of pictures to a RecyclerView and keeps one selection state per picture. submitList
 * fills three lists kept in step by index: the pictures, their thumbnail load requests and their
 * states. updateSelection flips one picture between chosen and not chosen. It then marks each
 * other picture whose recordTime lies within LIST_CHANGE_TIME of it as blocked, or frees it once
 * no chosen picture is that close. onBindViewHolder turns each state into alpha, check mark,
 * accessibility text and a tap action that either reports the position to listener or shows a
 * toast.
 */
package com.renlano.record.draviria.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.renlano.base.BaseApplication
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.imageload.ImageLoadData
import com.renlano.imageload.ImageLoaderUtils
import com.renlano.record.R.layout
import com.renlano.record.draviria.PopPicture
import databinding.ItemPopPictureBinding
import kotlin.math.abs

class PictureAdapter : RecyclerView.Adapter<PictureAdapter.PictureViewHolder>() {

    companion object {
        /**
         * Width of the recordTime window in which pictures count as neighbours; a difference of
         * exactly this value no longer counts, because the checks use a strict less-than.
         */
        private const val LIST_CHANGE_TIME = 1000L

        // Item states
        private const val DEFAULT = -1
        /**
         * Bound with the same dimmed, toast-on-tap look as HAS_CHOOSE and DISABLED, using the
         * unsupported message.
         */
        private const val UNAVAILABLE = 0
        private const val CHOOSE = 1
        /**
         * Set on a neighbour of a chosen picture; isBlocked reports it and a tap on it shows the
         * has-choose message.
         */
        private const val HAS_CHOOSE = 2
        /**
         * Given by submitList to blacklisted indices; updateSelection skips these, so they stay
         * dimmed until the next submitList.
         */
        private const val DISABLED = 3

        // States of the check view
        private const val CHECK_STATE_NONE = 0
        private const val CHECK_STATE_ALL = 2
    }

    /**
     * popPictures, imageItems and selectionStates are indexed alike, so an index valid in one must
     * be valid in all; submitList clears and refills them together.
     */
    private val popPictures = arrayListOf<PopPicture>()
    private val imageItems = arrayListOf<ImageLoadData>()
    private val selectionStates = arrayListOf<Int>()
    var listener: OnItemClickListener? = null

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: ArrayList<PopPicture>, blackList: HashSet<Int>) {
        popPictures.clear()
        imageItems.clear()
        selectionStates.clear()
        list.forEachIndexed { index, picture ->
            popPictures.add(picture)
            selectionStates.add(
                if (blackList.contains(index)) {
                    DISABLED
                } else {
                    DEFAULT
                }
            )
            // Each thumbnail is requested at the square size the activity also uses to work out
            // its column count.
            imageItems.add(ImageLoadData(picture.data, PictureSelectActivity.thumbnailSize, PictureSelectActivity.thumbnailSize))
        }
        notifyItemRangeChanged(0, popPictures.size)
    }

    /**
     * Drops each thumbnail from the image loader's memory cache, keyed by the same load request
     * used to show it.
     */
    fun clearImageCache() = imageItems.forEach { item -> ImageLoaderUtils.clearMemoryCacheByKey(item) }

    /**
     * 更新选中状态后，更新其余项状态
     */
    @Suppress("NestedBlockDepth")
    fun updateSelection(position: Int, isSelected: Boolean) {
        val currentState = selectionStates[position]
        // Choosing needs both a true isSelected and a DEFAULT state; any other call, including a
        // second tap on a CHOOSE picture, sets DEFAULT.
        selectionStates[position] = if (isSelected && currentState == DEFAULT) CHOOSE else DEFAULT
        popPictures.forEachIndexed { index, picture ->
            if (index == position || selectionStates[index] == DISABLED) {
                return@forEachIndexed
            }
            // Example: a tapped picture at recordTime 5000 affects one at 5600 (difference 600)
            // but not one at 6200 (difference 1200).
            if (abs(picture.recordTime - popPictures[position].recordTime) < LIST_CHANGE_TIME) {
                if (selectionStates[position] == CHOOSE) {
                    selectionStates[index] = HAS_CHOOSE
                } else {
                    // Before freeing a neighbour, look for any chosen picture still within the
                    // window of it; if one exists the neighbour keeps its state. The neighbour's
                    // own index is included, so a neighbour that is itself chosen keeps CHOOSE.
                    if (selectionStates.indices.any { i ->
                            selectionStates[i] == CHOOSE
                                    && abs(popPictures[index].recordTime - popPictures[i].recordTime) <
                                    LIST_CHANGE_TIME
                        }) return@forEachIndexed
                    selectionStates[index] = DEFAULT
                }
            }
        }
        // All items are rebound because a single tap can change states anywhere in the list.
        notifyItemRangeChanged(0, popPictures.size)
    }

    /** A chosen neighbour blocks the picture at [position], so it can't be chosen now. */
    fun isBlocked(position: Int) = selectionStates[position] == HAS_CHOOSE

    /**
     * Returns the adapter's own list, not a copy; the activity reads it by index and with indexOf.
     */
    fun getPopPictures() = popPictures

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemBinding = DataBindingUtil.inflate<ItemPopPictureBinding>(inflater, layout.item_pop_picture, parent, false)
        return PictureViewHolder(itemBinding).apply {
            val itemPadding = PictureSelectActivity.itemPadding
            itemView.setPaddingRelative(itemPadding, itemPadding, itemPadding, itemPadding)
        }
    }

    /**
     * Each branch sets alpha, check state and click listener itself, so a recycled view never
     * keeps the look of the item it showed before.
     */
    @SuppressLint("RestrictedApi")
    @Suppress("LongMethod")
    override fun onBindViewHolder(holder: PictureViewHolder, position: Int) {
        val imageData = imageItems[position]
        val currentState = selectionStates[position]
        // Loads the thumbnail through the ImageLoaderUtils extension on the image view.
        with(ImageLoaderUtils) { holder.binding.ivPopPicture.into(imageData) }
        when (currentState) {
            UNAVAILABLE, HAS_CHOOSE, DISABLED -> {
                holder.binding.root.run {
                    alpha = 0.2f
                    isClickable = false
                }
                holder.binding.checkView.setState(CHECK_STATE_NONE)
                holder.binding.root.setOnClickListener {
                    // The message is chosen from the state captured when the item was bound.
                    val notAvailable = if (currentState == HAS_CHOOSE) {
                        BaseApplication.getAppContext().resources.getString(com.renlano.base.R.string.photo_mark_recommend_has_choose)
                    } else {
                        BaseApplication.getAppContext().resources.getString(com.renlano.base.R.string.photo_mark_recommend_unsupport)
                    }
                    ToastManager.showShortToast(notAvailable)
                }
            }
            CHOOSE -> {
                holder.binding.checkView.setState(CHECK_STATE_ALL)
                holder.binding.root.run {
                    alpha = 1f
                    contentDescription = BaseApplication.getAppContext().resources.getString(
                        R.string.photo_mark_recommend_select
                    )
                    isClickable = true
                    setOnClickListener {
                        // Reports the bound position; whether the picture actually gets chosen is
                        // decided by the listener.
                        listener?.onClick(position)
                    }
                }
            }
            DEFAULT -> {
                holder.binding.checkView.setState(CHECK_STATE_NONE)
                holder.binding.root.run {
                    alpha = 1f
                    contentDescription = BaseApplication.getAppContext().resources.getString(
                        R.string.photo_mark_recommend_unselect
                    )
                    isClickable = true
                    setOnClickListener {
                        listener?.onClick(position)
                    }
                }
            }
        }
    }

    override fun onViewRecycled(holder: PictureViewHolder) {
        super.onViewRecycled(holder)
        // Clears the image so a recycled holder shows no old picture before its next thumbnail
        // loads.
        holder.binding.ivPopPicture.setImageDrawable(null)
        holder.binding.ivPopPicture.setImageBitmap(null)
    }

    override fun getItemCount() = popPictures.size

    fun interface OnItemClickListener {
        fun onClick(position: Int)
    }

    inner class PictureViewHolder(
        val binding: ItemPopPictureBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
