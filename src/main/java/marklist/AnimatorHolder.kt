package marklist

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlano.base.R
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.utils.MultiChoiceClickListener
import dialog.MarkRenameDialog

/**
 * List of a record's marks: one row per mark with its time and name; a tap on a row goes to
 * [listener]. The flags tell which row parts are shown: picture, delete, rename, divider. Rename
 * asks the new name in a [MarkRenameDialog] and reports it to [editListener]; delete goes to
 * [Listener.onMarkDelete].
 */
class AnimatorHolder(
    val activity: Activity?,
    val showPicture: Boolean,
    val showDelete: Boolean,
    val showRename: Boolean,
    val showDivider: Boolean
) : RecyclerView.Adapter<AnimatorHolder.Holder>() {

    interface Listener {
        fun onMarkClick(markDataBean: MarkDataBean?)

        fun onMarkDelete(markDataBean: MarkDataBean) {}
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val timeText: TextView = view.findViewById(R.id.mark_time)
        val markText: TextView = view.findViewById(R.id.mark_text)
        val renameButton: View = view.findViewById(R.id.mark_rename)
        val deleteButton: View = view.findViewById(R.id.mark_delete)
    }

    @JvmField
    var listener: Listener? = null
    var editListener: MarkRenameDialog.OnRenameListener? = null

    private val marks = ArrayList<MarkDataBean>()
    private var selected: MarkDataBean? = null
    private var blockUpdate = false
    private var pendingMarks: List<MarkDataBean>? = null
    private var pendingSelected: MarkDataBean? = null

    /**
     * While pictures are being picked the list keeps still; the last data comes when let go.
     */
    fun setBlockUpdate(block: Boolean) {
        blockUpdate = block
        if (!block) {
            pendingMarks?.let {
                pendingMarks = null
                setData(it, pendingSelected)
            }
        }
    }

    /**
     * Shows a copy of the list; selected is drawn highlighted.
     */
    fun setData(list: List<MarkDataBean>?, selected: MarkDataBean?) {
        if (blockUpdate) {
            pendingMarks = ArrayList(list ?: emptyList())
            pendingSelected = selected
            return
        }
        marks.clear()
        list?.let { marks.addAll(it) }
        this.selected = selected
        notifyDataSetChanged()
    }

    fun setRemoveMarkData(mark: MarkDataBean) {
        val index = marks.indexOf(mark)
        if (index >= 0) {
            marks.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_playback_mark, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val mark = marks[position]
        holder.timeText.text = mark.showTime
        holder.markText.text = getMarkName(holder.itemView, mark)
        holder.itemView.isSelected = mark == selected
        holder.itemView.setOnClickListener { MultiChoiceClickListener(this, mark, 3).onClick(null, 0) }
        holder.renameButton.visibility = if (showRename) View.VISIBLE else View.GONE
        holder.renameButton.setOnClickListener {
            MarkRenameDialog(it.context, mark, getMarkName(it, mark), editListener).show()
        }
        holder.deleteButton.visibility = if (showDelete) View.VISIBLE else View.GONE
        holder.deleteButton.setOnClickListener { listener?.onMarkDelete(mark) }
    }

    override fun getItemCount(): Int = marks.size

    companion object {
        /**
         * The shown name: the edited text, or "Mark N" for a default mark.
         */
        @JvmStatic
        fun getMarkName(view: View, mark: MarkDataBean): String =
            if (!mark.isDefault && mark.markText.isNotEmpty()) {
                mark.markText
            } else {
                view.context.getString(R.string.playback_mark_default_name, mark.defaultNo)
            }
    }
}
