/*
 * Adapter positions list the header views first, in insertion order, then one RecordHolder per
 * dataList entry. Each header's key doubles as its view type. Each row draws its title, date,
 * length, check box and play state from the item, the fragment's edit mode and
 * listener.playerController(). A play-button tap drives that controller and rebinds every row, so
 * only the current row keeps its pause icon and play bar. lastItemView follows whichever view is
 * bound at the last adapter position.
 */
package app.tips

import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.browse2.BrowseFragment
import browsefile.animation.PlayInfoSeekCallback
import com.renlano.browsefile.home.view.ItemBrowsePlayInfoLayout
import com.renlano.browsefile.R

/**
 * The recordings of the home list. Header views (e.g. the questionnaire card at -4) are kept by key
 * and shown above the rows.
 */
class BrowseAdapter(
    private val fragment: BrowseFragment,
    private val listener: SearchItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var dataList: ArrayList<out RecordDragStates> = ArrayList()
    private val headers = LinkedHashMap<Int, View>()
    private var titleTextSize = 0f

    /** The row view bound last at the end of the list, while it is attached. */
    var lastItemView: View? = null
        private set

    val realItemCount: Int
        get() = dataList.size

    fun hasContent(): Boolean = dataList.isNotEmpty()

    fun getHeaderView(key: Int): View? = headers[key]

    fun addHeaderView(key: Int, view: View) {
        headers[key] = view
        notifyDataSetChanged()
    }

    fun removeHeaderView(key: Int) {
        if (headers.remove(key) != null) notifyDataSetChanged()
    }

    fun setTitleTextSize(size: Float) {
        titleTextSize = size
    }

    override fun getItemCount(): Int = headers.size + dataList.size

    override fun getItemViewType(position: Int): Int {
        // Example: with headers {-4}, position 0 has type -4 and position 1 has TYPE_RECORD. A
        // header key of 0 would be taken for a record row.
        return if (position < headers.size) headers.keys.elementAt(position) else TYPE_RECORD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != TYPE_RECORD) {
            // A key whose header was removed gets an empty placeholder view. A View can have only
            // one parent, so a header still attached elsewhere is detached before reuse.
            val header = headers[viewType] ?: View(parent.context)
            (header.parent as? ViewGroup)?.removeView(header)
            return object : RecyclerView.ViewHolder(header) {}
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_browse, parent, false)
        return RecordHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecordHolder) {
            // Record rows are offset by the header count. With one header, position 1 binds
            // dataList[0].
            holder.bind(dataList[position - headers.size])
        }
        // itemCount includes headers, so with no records the last header's view is stored here.
        if (position == itemCount - 1) {
            lastItemView = holder.itemView
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // Cleared on detach so the field never points at a view that is off screen.
        if (holder.itemView === lastItemView) {
            lastItemView = null
        }
        if (holder is RecordHolder) {
            holder.item?.let { listener.onItemDetached(it) }
        }
    }

    inner class RecordHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: RecordDragStates? = null
        private val title: TextView = view.findViewById(R.id.record_title)
        private val date: TextView = view.findViewById(R.id.record_date_modified)
        private val duration: TextView = view.findViewById(R.id.record_duration)
        private val checkBox: CheckBox = view.findViewById(R.id.checkbox)
        private val playButton: ImageView = view.findViewById(R.id.play_button)
        private val playWord: TextView = view.findViewById(R.id.play_word)
        /** The row's play bar: position, seek bar and length, shown while the row plays in place. */
        private val playInfo: ItemBrowsePlayInfoLayout = view.findViewById(R.id.item_play_info)

        init {
            view.setOnClickListener { item?.let { listener.onItemClick(it) } }
            view.setOnLongClickListener { v ->
                item?.let {
                    listener.onItemLongClick(v, it)
                    // The press is consumed even when no item is bound. With an item, the listener
                    // is told first, then the fragment starts dragging the view out.
                    fragment.startDragOut(v)
                }
                true
            }
            playButton.setOnClickListener {
                val row = item ?: return@setOnClickListener
                val controller = listener.playerController() ?: return@setOnClickListener
                // Rows are matched by mediaId. Tapping the row that is playing pauses it, and any
                // other tap hands the row to the controller's play.
                if (controller.currentItem?.mediaId == row.mediaId && controller.isPlaying()) {
                    controller.pause()
                } else {
                    controller.play(row)
                }
                // Every row is rebound so that a previously playing row resets its icon and hides
                // its bar.
                notifyDataSetChanged()
            }
            playInfo.onSeekBarListener = object : PlayInfoSeekCallback {
                private var tracking = false
                override fun onTrackingChanged(isTracking: Boolean) {
                    tracking = isTracking
                }

                override fun onSeekStart() = Unit

                override fun onSeekTo(pos: Long) {
                    listener.playerController()?.seekTo(pos)
                    // The bar moves to the seek position at once instead of waiting for the
                    // player's progress.
                    playInfo.updateProgress(pos)
                }

                // Seeking is allowed only between onTrackingChanged(true) and
                // onTrackingChanged(false).
                override fun isSeekEnabled(): Boolean = tracking
            }
        }

        fun bind(record: RecordDragStates) {
            item = record
            title.text = record.titleText
            // dateModified is scaled by 1000 because the formatter takes milliseconds, so the
            // value is read as seconds.
            date.text = DateFormat.format("yyyy-MM-dd HH:mm", record.dateModified * 1000L)
            // Example: a duration of 125000 ms becomes 125 s and shows as 02:05.
            duration.text = DateUtils.formatElapsedTime(record.duration() / 1000L)
            // A tab with no edit-mode LiveData, or one holding null, counts as not editing.
            val editMode = RecordDragStates.editModeStates[fragment.tabId]?.value == true
            checkBox.visibility = if (editMode) View.VISIBLE else View.GONE
            checkBox.isChecked = record.isSelected()
            playButton.visibility = if (editMode) View.GONE else View.VISIBLE
            val controller = listener.playerController()
            val playing = controller?.currentItem?.mediaId == record.mediaId && controller.isPlaying()
            playButton.setImageResource(if (playing) R.drawable.ic_browse_pause else R.drawable.ic_browse_play)
            playWord.setText(if (playing) R.string.browse_pause else R.string.browse_play)
            playWord.visibility = playButton.visibility
            // The play bar stays up for the current item even when paused, but never in edit mode.
            if (!editMode && controller?.currentItem?.mediaId == record.mediaId) {
                playInfo.duration = record.duration()
                if (playInfo.needsEnterAnim()) playInfo.show()
                playInfo.updateProgress(controller?.currentPlayerTime)
            } else if (playInfo.visibility == View.VISIBLE) {
                playInfo.hide()
            }
            listener.onBindItem(itemView, record)
        }
    }

    companion object {
        const val TYPE_RECORD = 0
    }
}
