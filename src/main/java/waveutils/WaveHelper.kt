package waveutils

import android.content.Context
import android.view.animation.PathInterpolator

/**
 * Sizes and the intro curve of the cover-screen recorder's wave.
 */
object WaveHelper {
    /** Time for a bar to grow to full height in the intro. */
    private const val RISE_TIME = 267f
    /** Time for it to fall back to its resting height. */
    private const val FALL_TIME = 283f

    private val riseInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
    private val fallInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)

    /**
     * Width of one wave slot (one amplitude) in pixels.
     */
    @JvmStatic
    fun getItemWidth(context: Context): Float =
        context.resources.getDimension(com.renlano.common.R.dimen.dp4)

    /**
     * Height of an intro bar [timeOffset] ms into its animation: it grows from [minHeight] to
     * [maxHeight] in 267 ms and falls back in 283 ms; before and after it rests at [minHeight].
     */
    @JvmStatic
    fun calcWaveHeight(timeOffset: Long, minHeight: Float, maxHeight: Float): Float {
        val range = maxHeight - minHeight
        return when {
            timeOffset <= 0L -> minHeight
            timeOffset <= RISE_TIME -> minHeight + range * riseInterpolator.getInterpolation(timeOffset / RISE_TIME)
            timeOffset <= RISE_TIME + FALL_TIME ->
                maxHeight - range * fallInterpolator.getInterpolation((timeOffset - RISE_TIME) / FALL_TIME)
            else -> minHeight
        }
    }
}
