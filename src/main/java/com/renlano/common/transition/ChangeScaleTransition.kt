/*
 * Animates scaleX and scaleY between two scene states, but only for views whose id is listed in
 * ids. Both capture methods record the view's current scale under two private keys. The framework
 * calls them once before and once after the scene change. createAnimator then compares the two
 * snapshots and builds the smallest animator that covers the axes that changed.
 */
package com.renlano.common.transition

import android.animation.Animator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.ViewGroup
import androidx.transition.Transition
import androidx.transition.TransitionValues

/**
 * An empty ids list records nothing for any view, so no scale change can be animated.
 */
class ChangeScaleTransition(vararg val ids: Int) : Transition() {
    companion object {
        private const val PROP_NAME_CHANGE_SCALE_X = "com.renlano.common:change:scaleX"
        private const val PROP_NAME_CHANGE_SCALE_Y = "com.renlano.common:change:scaleY "
    }

    /**
     * Names the keys the framework compares between the start and end snapshots of a view.
     */
    override fun getTransitionProperties(): Array<String>? {
        return arrayOf(PROP_NAME_CHANGE_SCALE_X, PROP_NAME_CHANGE_SCALE_Y)
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        val view = transitionValues.view ?: return
        if (!ids.contains(view.id)) return
        transitionValues.values[PROP_NAME_CHANGE_SCALE_X] = view.scaleX
        transitionValues.values[PROP_NAME_CHANGE_SCALE_Y] = view.scaleY
    }

    /**
     * Same body as captureEndValues: the two snapshots differ only because each is taken at a
     * different point in the scene change.
     */
    override fun captureStartValues(transitionValues: TransitionValues) {
        val view = transitionValues.view ?: return
        if (!ids.contains(view.id)) return
        transitionValues.values[PROP_NAME_CHANGE_SCALE_X] = view.scaleX
        transitionValues.values[PROP_NAME_CHANGE_SCALE_Y] = view.scaleY
    }

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        // A view present in only one scene has no start/end pair to interpolate.
        if (startValues == null || endValues == null) return null
        val view = endValues.view ?: return null
        val startScaleX = startValues.values[PROP_NAME_CHANGE_SCALE_X] as Float
        val endScaleX = endValues.values[PROP_NAME_CHANGE_SCALE_X] as Float
        val startScaleY = startValues.values[PROP_NAME_CHANGE_SCALE_Y] as Float
        val endScaleY = endValues.values[PROP_NAME_CHANGE_SCALE_Y] as Float
        // E.g. start (1.0, 1.0) and end (1.5, 1.5) take this branch, while end (1.5, 1.0) falls to
        // the next one and animates scaleX alone from 1.0 to 1.5, leaving scaleY untouched.
        if (startScaleX != endScaleX && startScaleY != endScaleY) {
            // The holder names only label the two values so the listener can read them back by
            // key. ValueAnimator has no target, so it sets no property itself.
            val animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat(PROP_NAME_CHANGE_SCALE_X, startScaleX, endScaleX),
                PropertyValuesHolder.ofFloat(PROP_NAME_CHANGE_SCALE_Y, startScaleY, endScaleY)
            )
            animator.addUpdateListener { animation ->
                view.scaleX = animation.getAnimatedValue(PROP_NAME_CHANGE_SCALE_X) as Float
                view.scaleY = animation.getAnimatedValue(PROP_NAME_CHANGE_SCALE_Y) as Float
            }
            return animator
        } else if (startScaleX != endScaleX) {
            return createAnimator(startScaleX, endScaleX) { view.scaleX = it }
        } else if (startScaleY != endScaleY) {
            return createAnimator(startScaleY, endScaleY) { view.scaleY = it }
        }
        // Neither axis changed, so there is nothing to animate.
        return null
    }

    /**
     * Animates one float from start to end and passes each frame's value to updateFunc, which
     * writes it to the axis that changed.
     */
    private fun createAnimator(start: Float, end: Float, updateFunc: (Float) -> Unit): Animator {
        val animator = ValueAnimator.ofFloat(start, end)
        animator.addUpdateListener { animation ->
            updateFunc(animation.animatedValue as Float)
        }
        return animator
    }

}
