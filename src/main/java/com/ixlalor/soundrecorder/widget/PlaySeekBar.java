/*
 * A horizontal playback strip that fills a background drawable from the left edge up to a pixel
 * width worked out from a value and a maximum. setMax must first get a positive value, or
 * setProgress does nothing. Before that, the maximum comes from the view width, which is 0 while
 * the view is built. setProgress turns the value into pixels and invalidates. onDraw then
 * stretches the drawable over that width and the full height.
 */
package com.ixlalor.soundrecorder.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixlalor.soundrecorder.R;
import com.ixlalor.soundrecorder.databases.MarkPoint;

import java.util.ArrayList;
import java.util.List;

public class PlaySeekBar extends View {
    private static final String TAG = "PlaySeekBar";

    private int mMaxLenth;
    private Drawable mProgressBg;
    private int mProgress = 0;
    private Paint mPaint;

    List<MarkPoint> markPoints = new ArrayList<MarkPoint>();
    private Bitmap mMarkPoint;

    public PlaySeekBar(Context context) {
        super(context);
        init(context);
    }

    public PlaySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlaySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mMaxLenth = getWidth();
        Resources res = context.getResources();
        mProgressBg = res
                .getDrawable(R.drawable.op_sound_seekbar_progress_bg);
        mMarkPoint = BitmapFactory.decodeResource(res,
                R.drawable.op_sound_markpoint);
        mPaint = new Paint();
        mProgress = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Named w, but it holds the height, so the drawable covers the full height and mProgress
        // pixels of width.
        int w = getHeight();
        mProgressBg.setBounds(0, 0, mProgress, w);
        mProgressBg.draw(canvas);

        super.onDraw(canvas);
    }

    public void setMax(int max) {
        mMaxLenth = max;
    }

    public void setMarkPoints(List<MarkPoint> markPoints) {
    }

    public void setProgress(float progerss) {
        // The negated comparison rejects negative values and NaN alike; values above the maximum
        // are clamped rather than rejected.
        if (!(progerss >= 0) || mMaxLenth <= 0) {
            return;
        }
        if (progerss >= mMaxLenth) {
            progerss = mMaxLenth;
        }
        int width = getWidth();
        // Before layout the width is 0, so the conversion falls back to 1080 px.
        if (width == 0) {
            width = 1080;
        }

        // Example: max 60000, value 15000 and width 1080 give 15000/60000*1080 = 270 px; the
        // division is done in float, so the ratio isn't truncated to zero first.
        mProgress = (int) (progerss / mMaxLenth * width);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frees the mark bitmap's pixels when the view leaves the window; the isRecycled check
        // stops a second detach from recycling twice.
        if (mMarkPoint != null && !mMarkPoint.isRecycled()) {
            mMarkPoint.recycle();
        }

        super.onDetachedFromWindow();
    }
}
