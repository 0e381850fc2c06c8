package com.renlano.common.utils

import android.view.animation.PathInterpolator

/**
 * The easing curves of the app's animations.
 */
object PathInterpolatorHelper {
    /** Ease for fades and scales. */
    @JvmField
    val couiEaseInterpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)

    /** Ease for moves. */
    @JvmField
    val couiMoveEaseInterpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
}
