package app.anim

import android.view.animation.PathInterpolator

/**
 * Curves of the wave's enter animation: the height and the alpha of a line first rise ("in"),
 * then fall back ("out").
 */
class Interpolators {
    val heightInInterpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
    val heightOutInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
    val alphaInInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
    val alphaOutInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
}
