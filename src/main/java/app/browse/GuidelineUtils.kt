/*
 * Reads a guideline's percent position from its ConstraintLayout params, giving -1 when the
 * guideline is null or the params are another type.
 */
package app.browse

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

fun getGuidePercent(guideline: Guideline?): Float {
    return when (guideline) {
        null -> -1f
        else -> (guideline.layoutParams as? ConstraintLayout.LayoutParams)?.guidePercent
            ?: -1f
    }
}
