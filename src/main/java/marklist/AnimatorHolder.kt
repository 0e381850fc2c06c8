package marklist

import android.app.Activity
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.utils.MultiChoiceClickListener

/**
 * List of a record's marks: one row per mark with its time and text; a tap on a row goes to
 * [listener]. The flags tell which row parts are shown: picture, delete, rename, divider.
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
    }

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    @JvmField
    var listener: Listener? = null

    private val marks = ArrayList<MarkDataBean>()
    private var selected: MarkDataBean? = null

    /**
     * Shows a copy of the list; selected is drawn highlighted.
     */
    fun setData(list: List<MarkDataBean>?, selected: MarkDataBean?) {
        marks.clear()
        list?.let { marks.addAll(it) }
        this.selected = selected
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val textView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        return Holder(textView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val mark = marks[position]
        val text = mark.markText?.takeIf { it.isNotEmpty() } ?: ""
        holder.textView.text = "${mark.showTime}  $text"
        holder.textView.isSelected = mark == selected
        holder.textView.setOnClickListener { MultiChoiceClickListener(this, mark, 3).onClick(null, 0) }
    }

    override fun getItemCount(): Int = marks.size
}
