/*
 * Plays a looping animation by drawing one of twenty drawables, stretched over the view, on each
 * draw pass. Each pass queues the next one 40 ms later, which gives about 25 frames per second and
 * a full loop every 800 ms. The isStart flag decides whether a pass advances the frame and queues
 * another; setVisibility and pauseOrstart set it. A pass while GONE draws and queues nothing, so
 * the loop ends there.
 */
package com.ixlalor.soundrecorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixlalor.soundrecorder.R;

public class SoundPlayIconView extends View {
    /**
     * Frame order; index wraps back to 0 after the last entry.
     */
    private int[] ids = new int[] { R.drawable.op_sound_circle_1,
            R.drawable.op_sound_circle_2, R.drawable.op_sound_circle_3,
            R.drawable.op_sound_circle_4, R.drawable.op_sound_circle_5,
            R.drawable.op_sound_circle_6, R.drawable.op_sound_circle_7,
            R.drawable.op_sound_circle_8, R.drawable.op_sound_circle_9,
            R.drawable.op_sound_circle_10, R.drawable.op_sound_circle_11,
            R.drawable.op_sound_circle_12, R.drawable.op_sound_circle_13,
            R.drawable.op_sound_circle_14, R.drawable.op_sound_circle_15,
            R.drawable.op_sound_circle_16, R.drawable.op_sound_circle_17,
            R.drawable.op_sound_circle_18, R.drawable.op_sound_circle_19,
            R.drawable.op_sound_circle_20 };
    private int index = 0;
    private boolean isStart = false;

    public SoundPlayIconView(Context context) {
        super(context);
        initView(context);
    }

    public SoundPlayIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SoundPlayIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Starts in the running state, so the first draw already begins the loop.
        isStart = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getVisibility() != View.GONE) {
            int w = getWidth();
            int h = getHeight();
            // Each frame looks up its drawable again and stretches it over the whole view.
            Drawable drawable = getResources().getDrawable(ids[index]);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            // When stopped, the current frame is still drawn but not advanced and no next frame is
            // queued, so the animation freezes on it.
            if (isStart) {
                index++;
                if (index >= ids.length) {
                    index = 0;
                }
                // Only the view's own rectangle is invalidated, 40 ms later; this self-scheduling
                // is what drives the loop.
                postInvalidateDelayed(40, 0, 0, w, h);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any state other than VISIBLE, either INVISIBLE or GONE, stops the loop; this method does
        // not invalidate by itself.
        if (visibility == View.VISIBLE) {
            isStart = true;
        } else {
            isStart = false;
        }
    }

    public void pauseOrstart(boolean isStart) {
        this.isStart = isStart;
        // Invalidating restarts the self-scheduled loop when resuming; when pausing it redraws the
        // current frame once.
        invalidate();
    }
}
