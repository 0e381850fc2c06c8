package miniwave

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.identity.IdHelper
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.miniapp.view.wave.WaveItemView
import waveutils.WaveHelper

/**
 * Slots of the cover-screen recorder's wave. Position 0 is the placeholder row from the list's
 * start to its centre line (curViewIndex 0); position p in 1..totalAmpSize shows amplitude p - 1,
 * and its curViewIndex counts back from the newest amplitude (1 = newest). The last position is a
 * blank row (hidden) that fills the rest of the width, so that the newest slot can stand at the
 * centre line when the list is scrolled to its end.
 */
class LanvaTixAdapter(private val callback: WaveRecyclerCallback) : RecyclerView.Adapter<LanvaTixAdapter.ViewHolder>() {

    /** Recent marks; a slot whose amplitude holds one of them draws a mark line. */
    val markList: MutableList<MarkDataBean> = ArrayList()

    private var recyclerView: RecyclerView? = null

    class ViewHolder(val waveItemView: WaveItemView) : RecyclerView.ViewHolder(waveItemView)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(callback.createItemView(parent))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.waveItemView
        val params = view.layoutParams ?: RecyclerView.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        val itemWidth = WaveHelper.getItemWidth(view.context).toInt()
        params.width = when (position) {
            0 -> callback.centerOffset.coerceAtLeast(itemWidth)
            itemCount - 1 -> ((recyclerView?.width ?: 0) - callback.centerOffset - itemWidth).coerceAtLeast(itemWidth)
            else -> itemWidth
        }
        view.layoutParams = params
        view.visibility = if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
        view.curViewIndex = if (position == 0) 0 else callback.totalAmpSize - position + 1
        view.curHasMark = position > 0 && hasMark(view, position - 1)
        callback.bindRulerView(view)
        view.invalidate()
    }

    private fun hasMark(view: WaveItemView, ampIndex: Int): Boolean {
        if (markList.isEmpty()) return false
        val scale = IdHelper.getScaleFactor(view.context)
        if (scale <= 0f) return false
        return markList.any { (it.timeInMills / scale).toInt() == ampIndex }
    }

    override fun getItemCount(): Int = callback.totalAmpSize + 2
}
