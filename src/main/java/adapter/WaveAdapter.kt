package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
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

    override fun onBindViewHolder(holder: WaveItemViewHolder<WaveItemView>, position: Int) {
        val item = holder.itemView as WaveItemView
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
