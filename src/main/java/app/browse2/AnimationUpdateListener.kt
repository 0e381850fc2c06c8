/*
 * Drives one property of a view from each frame of a ValueAnimator, with the property chosen by an
 * integer code fixed at construction. Codes 0, 1, 7, 11 and 14 set the layout height, and 6, 10
 * and 13 set the top margin. Codes 2, 8, 9 and 12 and any unknown code set alpha, 3 and 4 set
 * uniform scale, and 5 sets vertical translation. The animator must produce Int values for the
 * layout codes and Float values for the rest, or the casts throw.
 */
package app.browse2

import android.animation.ValueAnimator
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class AnimationUpdateListener(
    private val targetView: View,
    private val animationType: Int
) : ValueAnimator.AnimatorUpdateListener {

    // animationType selects which property of targetView the animated value drives
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (animationType) {
            0 -> {
                // A null animated value becomes 0, which the guard below then ignores, so the view
                // keeps its last height instead of collapsing.
                val height = animation.animatedValue as Int? ?: 0
                // A safe cast, so code 0 quietly does nothing unless the view sits directly in a
                // RecyclerView.
                val layoutParams = targetView.layoutParams as? RecyclerView.LayoutParams
                // Only positive heights are applied; a frame value of 0 leaves the previous height
                // in place.
                if (layoutParams != null && height > 0) {
                    layoutParams.height = height
                    // Assigning layoutParams back makes the view request a new layout; changing
                    // the field alone would not resize it on screen.
                    targetView.layoutParams = layoutParams
                }
            }

            1 -> {
                val layoutParams = targetView.layoutParams
                // An unchecked cast, so an animator built with float values throws
                // ClassCastException here.
                layoutParams.height = animation.animatedValue as Int
                targetView.layoutParams = layoutParams
            }

            2 -> targetView.alpha = animation.animatedValue as Float
            3 -> {
                targetView.scaleX = animation.animatedValue as Float
                targetView.scaleY = animation.animatedValue as Float
            }

            4 -> {
                val scale = animation.animatedValue as Float
                targetView.scaleX = scale
                targetView.scaleY = scale
            }

            5 -> {
                targetView.translationY = animation.animatedValue as Float
            }

            6 -> {
                // A hard cast that throws if the view's parent is not a ConstraintLayout; the same
                // holds for codes 7, 10, 11, 13 and 14.
                val layoutParams = targetView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = animation.animatedValue as Int
                targetView.layoutParams = layoutParams
            }

            7 -> {
                val layoutParams = targetView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.height = animation.animatedValue as Int
                targetView.layoutParams = layoutParams
            }

            8 -> targetView.alpha = animation.animatedValue as Float
            9 -> {
                targetView.alpha = animation.animatedValue as Float
            }

            10 -> {
                val layoutParams = targetView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = animation.animatedValue as Int
                targetView.layoutParams = layoutParams
            }

            11 -> {
                val layoutParams = targetView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.height = animation.animatedValue as Int
                targetView.layoutParams = layoutParams
            }

            12 -> targetView.alpha = animation.animatedValue as Float
            13 -> {
                val layoutParams = targetView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = animation.animatedValue as Int
                targetView.layoutParams = layoutParams
            }

            14 -> {
                val layoutParams = targetView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.height = animation.animatedValue as Int
                targetView.layoutParams = layoutParams
            }

            else -> {
                // Unrecognised codes fall back to alpha, so they also need a Float animator.
                targetView.alpha = animation.animatedValue as Float
            }
        }
    }
}
