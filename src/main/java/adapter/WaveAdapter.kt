package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renlano.base.utils.DebugUtil
import com.renlano.lanvatix.wave.view.WaveItemView
import com.renlano.lanvatix.wave.view.WaveItemViewHolder
import com.renlano.lanvatix.wave.view.WaveRecyclerView

/**
 * One item per [WaveRecyclerView.ITEM_MILLIS] of the record; items are made and bound by the
 * wave view.
 */
open class WaveAdapter(private val waveView: WaveRecyclerView) :
    RecyclerView.Adapter<WaveItemViewHolder<WaveItemView>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaveItemViewHolder<WaveItemView> {
        val item = waveView.inflateItemView(parent.context, parent)
        item.layoutParams = RecyclerView.LayoutParams(waveView.itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        waveView.onItemViewCreated(parent, item)
        return WaveItemViewHolder(this, item)
    }

    /**
     * The wave was laid out for a screen [width]: the items are bound again at the current unit
     * width.
     */
    fun setScreenWidth(width: Int) {
        DebugUtil.d("WaveAdapter", "setScreenWidth $width")
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: WaveItemViewHolder<WaveItemView>, position: Int) {
        val item = holder.itemView as WaveItemView
        item.layoutParams.width = waveView.itemWidth
        item.index = waveView.toDisplayPosition(position)
        item.totalTime = waveView.totalTime
        item.playedTime = waveView.selectTime
        waveView.bindItemView(item)
        item.invalidate()
    }

    override fun onViewRecycled(holder: WaveItemViewHolder<WaveItemView>) {
        waveView.recycleItemView(waveView, holder.itemView as WaveItemView)
    }

    override fun getItemCount(): Int = waveView.itemCount()
}
