package app.anim

import android.view.animation.Interpolator
import kotlin.math.pow
import kotlin.math.sin

/**
 * Elastic ease-out: a sine oscillation decaying exponentially towards 1. Starts near 0,
 * overshoots a little and settles at 1.
 */
class ElasticInterpolator : Interpolator {

    override fun getInterpolation(input: Float): Float {
        val t = input.coerceIn(0f, 1f)
        if (t == 0f || t == 1f) return t
        //指数衰减的正弦振荡
        return (2.0.pow(-10.0 * t) * sin((t - SHIFT) * QUARTER_PERIODS / PERIOD) + 1).toFloat()
    }

    companion object {
        private const val PERIOD = 0.7
        private const val SHIFT = 0.21212122
        private const val QUARTER_PERIODS = 4.71238898038469
    }
}
