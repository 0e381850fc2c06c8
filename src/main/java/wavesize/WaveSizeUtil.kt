package wavesize

import android.content.Context
import com.renlano.lanvatix.wave.view.WaveRecyclerView

/**
 * Sizes of the record wave.
 */
object WaveSizeUtil {

    /**
     * Width in px of one wave unit, the part of the wave that shows 500 ms.
     */
    fun getWaveUnitWidth(context: Context): Float =
        WaveRecyclerView.ITEM_WIDTH_DP * context.resources.displayMetrics.density * 500f / WaveRecyclerView.ITEM_MILLIS
}
