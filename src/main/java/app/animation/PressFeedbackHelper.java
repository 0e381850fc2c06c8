/*
 * Gives a view press feedback by shrinking it to 0.92 of its size on press and growing it back to
 * 1 on release. One ValueAnimator drives three values at a time: scale, alpha and brightness. Each
 * call to animatePress cancels the running animator and starts from the values last written by the
 * update listener, so an interrupted press reverses smoothly. Only scale is applied to the view,
 * while alpha and brightness stay in the public fields. When a release animation ends, resetState
 * returns every value to its default.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;

public final class PressFeedbackHelper {
    private static final float AFTER_SCALE = 0.92f;
    private static final long PRESS_DURATION = 200;
    private static final long RELEASE_DURATION = 340;
    /**
     * Null until the first animatePress call, then replaced by a new animator on every call.
     */
    public ValueAnimator animator;
    public float currentAlpha;
    public float currentBrightness;
    public float currentScale;
    public final CurveInterpolator pressInterpolator;
    public final CurveInterpolator releaseInterpolator;
    public final View targetView;

    public PressFeedbackHelper(View view) {
        this.targetView = view;
        this.pressInterpolator = new CurveInterpolator(1);
        this.releaseInterpolator = new CurveInterpolator(0);
        this.currentScale = 1.0f;
        this.currentAlpha = 0.0f;
        this.currentBrightness = 1.0f;
    }

    /**
     * Listeners are removed before cancel() because cancel() also fires onAnimationEnd; otherwise
     * cancelling a release halfway would run resetState and snap the scale straight to 1.
     */
    public final void cancelAnimator() {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
            this.animator.removeAllListeners();
            if (this.animator.isRunning()) {
                this.animator.cancel();
            }
        }
    }

    @SuppressLint({"Recycle"})
    public final void animatePress(boolean pressed) {
        // A press takes 200 ms with the type 1 curve, and a release takes 340 ms with the type 0
        // curve.
        long duration = pressed ? PRESS_DURATION : RELEASE_DURATION;
        CurveInterpolator interpolator = pressed ? this.pressInterpolator : this.releaseInterpolator;
        cancelAnimator();
        PropertyValuesHolder scaleHolder;
        PropertyValuesHolder alphaHolder;
        PropertyValuesHolder brightnessHolder;
        if (pressed) {
            // Starts from the current value rather than 1. For example, if a press is released
            // when the scale is 0.96, the release animates from 0.96 to 1 and not from 0.92.
            scaleHolder = PropertyValuesHolder.ofFloat("scaleHolder", this.currentScale, AFTER_SCALE);
            alphaHolder = PropertyValuesHolder.ofFloat("alphaHolder", this.currentAlpha, 1.0f);
            brightnessHolder = PropertyValuesHolder.ofFloat("brightnessHolder", this.currentBrightness, 0.8f);
        } else {
            scaleHolder = PropertyValuesHolder.ofFloat("scaleHolder", this.currentScale, 1.0f);
            alphaHolder = PropertyValuesHolder.ofFloat("alphaHolder", this.currentAlpha, 0.0f);
            brightnessHolder = PropertyValuesHolder.ofFloat("brightnessHolder", this.currentBrightness, 1.0f);
        }
        // The holder names are only keys that the update listener reads back; no target object is
        // set, so no view property is animated directly.
        this.animator = ValueAnimator.ofPropertyValuesHolder(scaleHolder, alphaHolder, brightnessHolder);
        this.animator.setDuration(duration);
        this.animator.setInterpolator(interpolator);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Keeps the running values, so a new press or release starts where this one is.
                currentScale = (Float) animation.getAnimatedValue("scaleHolder");
                currentAlpha = (Float) animation.getAnimatedValue("alphaHolder");
                currentBrightness = (Float) animation.getAnimatedValue("brightnessHolder");
                applyScale(currentScale, targetView);
            }
        });
        this.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // Only the release animation restores the initial state when it ends
                if (!pressed) {
                    // By this point the animator is no longer running, so the cancelAnimator call
                    // inside resetState only clears its listeners.
                    resetState();
                }
            }
        });
        this.animator.start();
    }

    public final void resetState() {
        cancelAnimator();
        this.currentScale = 1.0f;
        this.currentAlpha = 0.0f;
        this.currentBrightness = 1.0f;
        applyScale(1.0f, this.targetView);
    }

    /**
     * Each axis is written only when it differs, and the view is invalidated once if either axis
     * changed.
     */
    public final void applyScale(float scale, View view) {
        boolean changed = false;
        if (view.getScaleX() != scale) {
            view.setScaleX(scale);
            changed = true;
        }
        if (view.getScaleY() != scale) {
            view.setScaleY(scale);
            changed = true;
        }
        if (changed) {
            view.invalidate();
        }
    }
}
