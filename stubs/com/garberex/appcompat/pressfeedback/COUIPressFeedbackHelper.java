// Stand-in for the vendor UI library: the press feedback that shrinks a view while it is pressed.
package com.garberex.appcompat.pressfeedback;

import android.view.View;
import android.view.animation.PathInterpolator;

public class COUIPressFeedbackHelper {
    private static final float PRESSED_SCALE = 0.92f;
    private static final long PRESS_DURATION = 200L;
    private static final long RELEASE_DURATION = 340L;

    private final View view;
    private final int type;

    /** {@code type} names the kind of view (card, button ...); every kind gets the same shrink here. */
    public COUIPressFeedbackHelper(View view, int type) {
        this.view = view;
        this.type = type;
    }

    /** true animates the view to its pressed scale, false back to its normal scale. */
    public void executeFeedbackAnimator(boolean pressed) {
        float scale = pressed ? PRESSED_SCALE : 1f;
        view.animate().cancel();
        view.animate()
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(pressed ? PRESS_DURATION : RELEASE_DURATION)
                .setInterpolator(new PathInterpolator(0.4f, 0f, 0.2f, 1f))
                .start();
    }
}
