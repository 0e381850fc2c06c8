// Stand-in for the vendor animation library's view, which plays a JSON (vector) animation. It is a plain
// image view here: it keeps the animation resource, the frame and whether it is playing, but draws only
// what is set as its image.
package com.oplus.anim;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.RawRes;
import androidx.appcompat.widget.AppCompatImageView;

public class EffectiveAnimationView extends AppCompatImageView {
    private int animationResId;
    private int frame;
    private boolean animating;

    public EffectiveAnimationView(Context context) {
        super(context);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the raw JSON animation resource to play. */
    public void setAnimation(@RawRes int rawRes) {
        animationResId = rawRes;
        frame = 0;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void playAnimation() {
        animating = true;
    }

    public void pauseAnimation() {
        animating = false;
    }

    /** Continues a paused animation from its current frame. */
    public void resumeAnimation() {
        animating = true;
    }

    public void cancelAnimation() {
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }
}
