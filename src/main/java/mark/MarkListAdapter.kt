package mark

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlano.base.R
import com.renlano.common.databean.markdata.MarkDataBean
import dialog.MarkRenameDialog

/**
 * The mark list of the playback screen: one row per mark with its time and name, and rename and
 * delete actions. A tap on the row goes to [onMarkClick]; rename asks the new name in a
 * [MarkRenameDialog] and reports it to [editListener]; delete goes to [onMarkDelete].
 */
class MarkListAdapter : RecyclerView.Adapter<MarkListAdapter.Holder>() {

    interface OnMarkEditListener {
        fun onMarkRenamed(markDataBean: MarkDataBean, newMarkText: String)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val timeText: TextView = view.findViewById(R.id.mark_time)
        val markText: TextView = view.findViewById(R.id.mark_text)
        val renameButton: View = view.findViewById(R.id.mark_rename)
        val deleteButton: View = view.findViewById(R.id.mark_delete)
    }

    var editListener: OnMarkEditListener? = null
    var onMarkClick: ((MarkDataBean) -> Unit)? = null
    var onMarkDelete: ((MarkDataBean) -> Unit)? = null

    private val marks = ArrayList<MarkDataBean>()

    fun setData(list: List<MarkDataBean>?) {
        marks.clear()
        list?.let { marks.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_playback_mark, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val mark = marks[position]
        holder.timeText.text = mark.showTime
        holder.markText.text = getMarkName(holder.itemView, mark)
        holder.itemView.setOnClickListener { onMarkClick?.invoke(mark) }
        holder.renameButton.setOnClickListener {
            MarkRenameDialog(it.context, mark, getMarkName(it, mark), object : MarkRenameDialog.OnRenameListener {
                override fun onMarkRenamed(markDataBean: MarkDataBean, newMarkText: String) {
                    editListener?.onMarkRenamed(markDataBean, newMarkText)
                }
            }).show()
        }
        holder.deleteButton.setOnClickListener { onMarkDelete?.invoke(mark) }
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
