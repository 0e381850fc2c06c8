/*
 * Animates translationY between two scene states for views whose id appears in ids. Both capture
 * methods store the view's current translationY under one private key. createAnimator builds a
 * ValueAnimator only when the two snapshots differ. Its listener writes every animated frame
 * straight back to the view.
 */
package com.renlano.common.transition

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.ViewGroup
import androidx.transition.Transition
import androidx.transition.TransitionValues

class ChangeTranslationYTransition(vararg val ids: Int) : Transition() {
    companion object {
        private const val PROP_NAME_CHANGE_TRANSLATION_Y = "com.renlano.common:change:translation_y"
    }

    override fun getTransitionProperties(): Array<String>? {
        return arrayOf(PROP_NAME_CHANGE_TRANSLATION_Y)
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        val view = transitionValues.view ?: return
        // Views not listed in ids get no value recorded, so they are left out of this transition.
        if (!ids.contains(view.id)) return
        transitionValues.values[PROP_NAME_CHANGE_TRANSLATION_Y] = view.translationY
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        val view = transitionValues.view ?: return
        if (!ids.contains(view.id)) return
        transitionValues.values[PROP_NAME_CHANGE_TRANSLATION_Y] = view.translationY
    }

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        // A view present in only one scene has no start/end pair, so nothing animates.
        if (startValues == null || endValues == null) return null
        val view = endValues.view ?: return null
        val startTranslation = startValues.values[PROP_NAME_CHANGE_TRANSLATION_Y] as Float
        val endTranslation = endValues.values[PROP_NAME_CHANGE_TRANSLATION_Y] as Float
        // E.g. start 0f and end 120f give an animator that moves translationY from 0 to 120; equal
        // values return null.
        if (startTranslation != endTranslation) {
            val animator = ValueAnimator.ofFloat(startTranslation, endTranslation)
            animator.addUpdateListener { animation ->
                view.translationY = animation.animatedValue as Float
            }
            return animator
        }
        return null
    }

}
