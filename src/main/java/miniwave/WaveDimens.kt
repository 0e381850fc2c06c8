package miniwave

import android.content.Context
import waveutils.WaveHelper

/**
 * Slot width of the cover-screen recorder's wave list, for scroll distances.
 */
object WaveDimens {
    @JvmStatic
    fun getItemWidth(context: Context): Float = WaveHelper.getItemWidth(context)
}
