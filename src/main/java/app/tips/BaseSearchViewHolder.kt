/*
 * Binds one recording row and keeps its play area in step with the list's player. bind hands the
 * item to the subclass's bindData, registers the one playerObserver on the player's state and
 * progress LiveData, tells the listener, then runs refreshView and updateView, so every player
 * change redraws the row. unbind and onRecycled drop those observers and cancel the play bar's
 * animators. The lateinit views must be set before initBasicView or refreshView runs. bind does
 * not assign data itself, and the click handlers and refreshView do nothing while data is null.
 */
package app.tips

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.R
import com.renlano.browsefile.home.view.CheckboxLayout
import com.renlano.browsefile.home.view.ItemBrowsePlayInfoLayout
import databinding.ItemPlayAreaBinding
import databinding.ItemRecordInfoBinding
import databinding.ItemSummaryAndPlayBinding

/**
 * Base of a recording row bound through data binding: the card (click opens, long press), the
 * play button and the inline play bar, which follow the list's player. Subclasses set the views
 * in their init block, call [initBasicView] and fill the row in [updateView].
 */
abstract class BaseSearchViewHolder<B : ViewDataBinding, T : RecordDragStates>(
    binding: B,
    listener: SearchItemListener?
) : RecyclerView.ViewHolder(binding.root) {

    val mBinding: B = binding
    var listener: SearchItemListener? = listener
    val context: Context = binding.root.context
    var adapter: RecyclerView.Adapter<*>? = null

    lateinit var itemInfo: ItemRecordInfoBinding
    lateinit var itemSummaryAndPlay: ItemSummaryAndPlayBinding
    lateinit var itemPlayArea: ItemPlayAreaBinding
    lateinit var itemPlayInfo: ItemBrowsePlayInfoLayout
    lateinit var cardView: CheckboxLayout

    var data: T? = null
    var recordId: Long = -1L

    private var owner: LifecycleOwner? = null
    private var observedPlayer: PlayerController? = null
    /**
     * A single observer instance serves both LiveData, so removeObservers can detach it with the
     * same reference. The emitted value is ignored and only triggers a redraw.
     */
    private val playerObserver = Observer<Any?> { if (data != null) refreshView() }

    abstract fun <D> bindData(info: D)

    abstract fun getLogTag(): String

    abstract fun updateView()

    fun requireData(): T = data ?: throw IllegalStateException("${getLogTag()}: no data bound")

    fun currentRecord(): T? = data

    /** Click, long press and play button of the row. */
    fun initBasicView() {
        cardView.setOnClickListener {
            val item = data ?: return@setOnClickListener
            if (!checkFileNotExist()) {
                listener?.onItemClick(item)
            }
        }
        cardView.setOnLongClickListener { v -> onItemLongClick(v) }
        itemPlayArea.playButton.setOnClickListener {
            val item = data ?: return@setOnClickListener
            val player = listener?.getPlayer()
            // Pause happens only when this row is the listener's current item and the player is
            // playing. Otherwise the row plays, if the listener allows it and the file still
            // exists.
            if (player != null && listener?.isCurrentlyPlaying(item) == true && player.isPlaying()) {
                player.pause()
            } else if (listener?.canPlay(item) == true && !checkFileNotExist()) {
                listener?.play(item)
            }
            // Redraws at once rather than waiting for the player's LiveData to emit.
            refreshView()
        }
    }

    fun bind(item: T, lifecycleOwner: LifecycleOwner) {
        bindData(item)
        observe(lifecycleOwner)
        listener?.onBindItem(itemView, item)
        refreshView()
        updateView()
    }

    fun unbind() {
        onRecycled()
        listener?.onViewRecycled(itemView)
    }

    private fun observe(lifecycleOwner: LifecycleOwner) {
        val player = listener?.getPlayer()
        // LiveData rejects one observer registered with two different owners, so observers are
        // re-registered only when the player or owner changed, and the old ones are removed first.
        if (player === observedPlayer && owner === lifecycleOwner) return
        removeObservers()
        owner = lifecycleOwner
        observedPlayer = player
        player?.playerState?.observe(lifecycleOwner, playerObserver)
        player?.progress?.observe(lifecycleOwner, playerObserver)
    }

    private fun removeObservers() {
        observedPlayer?.playerState?.removeObserver(playerObserver)
        observedPlayer?.progress?.removeObserver(playerObserver)
        observedPlayer = null
        owner = null
    }

    /** Play button and play bar from the player's state for this row. */
    open fun refreshView() {
        val item = data ?: return
        val player = listener?.getPlayer()
        val isCurrent = player != null && listener?.isCurrentlyPlaying(item) == true
        // Example: this row is current but paused, so isCurrent is true and playing is false. The
        // play icon shows, and the play bar stays visible with its progress.
        val playing = isCurrent && player?.isPlaying() == true
        itemPlayArea.playButton.setImageResource(if (playing) R.drawable.ic_browse_pause else R.drawable.ic_browse_play)
        itemPlayArea.root.findViewById<TextView>(R.id.play_word).setText(if (playing) R.string.browse_pause else R.string.browse_play)
        if (isCurrent) {
            itemPlayInfo.duration = item.duration()
            // The bar is shown only when it needs its enter animation, so progress updates do not
            // restart it.
            if (itemPlayInfo.needsEnterAnim()) itemPlayInfo.show()
            itemPlayInfo.updateProgress(player?.currentPlayerTime)
        } else if (itemPlayInfo.visibility == View.VISIBLE) {
            itemPlayInfo.hide()
        }
    }

    /** In edit mode the play area gives way to the check box. */
    fun setEditMode(isEditMode: Boolean) {
        itemSummaryAndPlay.root.visibility = if (isEditMode) View.GONE else View.VISIBLE
        // Leaving edit mode always unchecks the card, whatever the item's selection.
        cardView.isChecked = isEditMode && data?.isSelected() == true
    }

    fun updateTextSize(view: TextView, size: Float) {
        // textSize is in pixels, so the comparison is in the same unit as the new size. Skipping
        // an equal size avoids a needless relayout.
        if (view.textSize != size) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }

    open fun onItemLongClick(v: View): Boolean {
        val item = data ?: return false
        listener?.onItemLongClick(v, item)
        return true
    }

    /** Whether the row's file is gone; the row then does nothing. */
    open fun checkFileNotExist(): Boolean {
        // A null data counts as missing, because null != true.
        val missing = data?.fileExists() != true
        if (missing) DebugUtil.i(getLogTag(), "file not exist: $recordId")
        return missing
    }

    open fun onRecycled() {
        removeObservers()
        itemPlayInfo.cancelAnimators()
    }
}
