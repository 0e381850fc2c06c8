package miniwave

import android.view.ViewGroup
import com.renlano.miniapp.view.wave.WaveItemView

/**
 * What [LanvaTixAdapter] needs from its wave list.
 */
interface WaveRecyclerCallback {
    /** Number of amplitudes recorded so far; the list has one slot per amplitude. */
    val totalAmpSize: Int

    /** Distance from the list's left edge to where the centred slot starts. */
    val centerOffset: Int

    fun createItemView(parent: ViewGroup): WaveItemView

    /** Copies the list's drawing state into a slot. */
    fun bindRulerView(rulerView: WaveItemView)
}
