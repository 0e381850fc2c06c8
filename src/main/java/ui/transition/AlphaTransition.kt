/*
 * Animates the alpha of views whose ids are in targetIds during an androidx scene transition.
 * Start and end alpha are captured under one private key, and only for matching ids.
 * createAnimator then builds a ValueAnimator that writes each frame's value into the end view. No
 * animator is produced when either side is missing or both alphas are equal.
 */
package ui.transition

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.ViewGroup
import androidx.transition.Transition
import androidx.transition.TransitionValues

class AlphaTransition(private vararg val targetIds: Int): Transition() {

    companion object {
        private const val PROPNAME_PREFIX = "com.renlano.dragonfly.card:change:"
        private const val PROPNAME_ALPHA = "${PROPNAME_PREFIX}alpha"

        private const val DEFAULT_VALUE = 0
    }

     override fun captureStartValues(transitionValues: TransitionValues) {
         val view = transitionValues.view ?: return
         if (targetIds.contains(view.id)){
             transitionValues.values[PROPNAME_ALPHA] = view.alpha
         }
     }

    override fun captureEndValues(transitionValues: TransitionValues) {
        val view = transitionValues.view ?: return
        if (targetIds.contains(view.id)) {
            transitionValues.values[PROPNAME_ALPHA] = view.alpha
        }
    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        startValues ?: return null
        endValues ?: return null
        val view = endValues.view ?: return null

        val fromAlpha = startValues.values[PROPNAME_ALPHA] as Float
        val toAlpha = endValues.values[PROPNAME_ALPHA] as Float

        // Equal alphas, for example 1f to 1f, return null, so no idle animator runs.
        if (fromAlpha == toAlpha)
            return null

        val alphaAnimator = ValueAnimator.ofFloat(fromAlpha, toAlpha).apply {
            addUpdateListener { animation ->
                view.alpha = animation.animatedValue as Float
            }
        }

        return alphaAnimator
    }

    /**
     * Declares the captured key so the framework can compare start and end values for this
     * property.
     */
    override fun getTransitionProperties(): Array<String> {
        return arrayOf(PROPNAME_ALPHA)
    }

}
