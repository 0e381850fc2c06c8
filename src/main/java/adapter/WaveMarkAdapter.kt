package adapter

import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.lanvatix.wave.view.WaveItemViewHolder
import com.renlano.lanvatix.wave.view.WaveItemView
import com.renlano.lanvatix.wave.view.WaveRecyclerView

/**
 * Wave adapter that also hands every item the marks of the record.
 */
class WaveMarkAdapter(waveView: WaveRecyclerView) : WaveAdapter(waveView) {
    var marks: List<MarkDataBean>? = null

    override fun onBindViewHolder(holder: WaveItemViewHolder<WaveItemView>, position: Int) {
        (holder.itemView as WaveItemView).marks = marks
        super.onBindViewHolder(holder, position)
    }
}
