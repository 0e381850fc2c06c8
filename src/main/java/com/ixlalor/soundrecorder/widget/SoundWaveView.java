/*
 * Draws two filled, scrolling wave shapes along the bottom of the view, each with its own
 * horizontal colour gradient, driven by an amplitude read from a MaxAmplitudeSource. onMeasure
 * fixes the size and the starting baselines. onDraw rebuilds both paths from the shared offsets,
 * baselines and height, then reposts mRunnable after 20 ms while live updates or the stop
 * animation are on. mRunnable advances that state and invalidates, so drawing and the runnable
 * form the animation loop. updateIsshow starts or halts the live loop, and stopWave either lowers
 * the waves over several ticks or resets them at once.
 */
package com.ixlalor.soundrecorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.ixlalor.soundrecorder.R;

public class SoundWaveView extends View {

    private static final String TAG = "SoundWaveView";
    private Context mContext;
    private Paint mPaintTest;
    private Path mWavePath;
    private Path mWavePath1;
    private Paint mPaint1;
    private Paint mPaint;
    /**
     * Baseline y of the front wave, with mBaseLine2 for the back wave; both start at the view
     * bottom and rise by 13 and 15 px per tick to 130 and 150 px above it while live.
     */
    private float mBaseLine = 0;
    private float mBaseLine2 = 0;
    private int mWaveWith = 0;
    private int mWaveWith2 = 0;
    /**
     * Scroll offsets: the front wave moves right and wraps at the view width, the back wave moves
     * left and wraps at minus half the width.
     */
    private int mMoveWith = 0;
    private int mMoveWith2 = 0;
    /**
     * Wave height in px shared by both paths; it eases toward a five-sample average of
     * amplitude-derived heights.
     */
    private float mMoveHeight1 = 0;
    private int mViewHeight = 0;
    private int mViewWith = 0;
    private Shader linearGradient;
    private Shader linearGradient1;
    private boolean canUpdate = false;
    private boolean isStop = false;
    private int[] colors = {
            getResources().getColor(R.color.op_sound_wave_color_1),
            getResources().getColor(R.color.op_sound_wave_color_2),
            getResources().getColor(R.color.op_sound_wave_color_3),
            getResources().getColor(R.color.op_sound_wave_color_4)
    };
    private int[] colors1 = {
            getResources().getColor(R.color.op_sound_wave_color_21),
            getResources().getColor(R.color.op_sound_wave_color_22),
            getResources().getColor(R.color.op_sound_wave_color_23),
            getResources().getColor(R.color.op_sound_wave_color_24)
    };
    private int BEHINDE = 0;
    /**
     * mCount counts samples in the current five-tick window, mSumHeight sums their heights, and
     * mDivHeight is the change the height still has to make in this window, or the height to lose
     * while stopping.
     */
    private int mCount = 0;
    private float mSumHeight = 0;
    private float mDivHeight = 0;


    public SoundWaveView(Context context) {
        super(context);
        init(context);
    }

    public SoundWaveView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public SoundWaveView(Context context, AttributeSet attributeSet, int paramInt) {
        super(context, attributeSet, paramInt);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mWavePath = new Path();
        mWavePath1 = new Path();
        linearGradient = new LinearGradient(0, 0, 1080, 0, colors, null, Shader.TileMode.REPEAT);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setShader(linearGradient);
        mPaint.setStyle(Style.FILL);

        linearGradient1 = new LinearGradient(0, 0, 1080, 0, colors1, null, Shader.TileMode.REPEAT);
        mPaint1 = new Paint();
        mPaint1.setAntiAlias(true);
        mPaint1.setShader(linearGradient1);
        mPaint1.setStyle(Style.FILL);

        mPaintTest = new Paint();
        mPaintTest.setColor(Color.RED);
        mPaintTest.setStrokeWidth(3);
        mPaintTest.setTextSize(20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until onMeasure has set the size.
        if (mViewHeight == 0) {
            return;
        }
        // Each curve segment spans half the view width and forms one full up-and-down wave period.
        mWaveWith = mViewWith / 2;
        mWaveWith2 = mViewWith / 2;

        float y11 = mMoveHeight1;
        float y12 = mMoveHeight1;
        float y21 = mMoveHeight1;

        mWavePath.reset();
        // Front wave starts one width left of mMoveWith, and four half-width segments reach one
        // width right of it, so with mMoveWith in [0, width) the visible span is always covered;
        // each segment rises above the baseline then dips below it, since y grows downward.
        mWavePath.moveTo(-mWaveWith * 2 + mMoveWith, mViewHeight);
        mWavePath.lineTo(-mWaveWith * 2 + mMoveWith, mBaseLine);
        mWavePath.cubicTo(mMoveWith - mWaveWith - mWaveWith / 2 - BEHINDE, mBaseLine - y11,
                mMoveWith - mWaveWith - mWaveWith / 2 + BEHINDE, mBaseLine + y12,
                mMoveWith - mWaveWith, mBaseLine);
        mWavePath.cubicTo(mMoveWith - mWaveWith / 2 - BEHINDE, mBaseLine - y12,
                mMoveWith - mWaveWith / 2 + BEHINDE, mBaseLine + y11,
                mMoveWith, mBaseLine);
        mWavePath.cubicTo(mMoveWith + mWaveWith / 2 - BEHINDE, mBaseLine - y11,
                mMoveWith + mWaveWith / 2 + BEHINDE, mBaseLine + y12,
                mMoveWith + mWaveWith, mBaseLine);
        mWavePath.cubicTo(mMoveWith + mWaveWith + mWaveWith / 2 - BEHINDE, mBaseLine - y12,
                mMoveWith + mWaveWith + mWaveWith / 2 + BEHINDE, mBaseLine + y11,
                mMoveWith + mWaveWith * 2, mBaseLine);
        // Dropping to the bottom right corner and closing turns the curve into a filled area.
        mWavePath.lineTo(mViewWith, mViewHeight);
        mWavePath.close();

        mWavePath1.reset();
        // Back wave starts at mMoveWith2, which lies in (-width/2, 0], and three half-width
        // segments reach at least one width further; each segment dips first, opposite to the
        // front wave.
        mWavePath1.moveTo(mMoveWith2, mViewHeight);
        mWavePath1.lineTo(mMoveWith2, mBaseLine2);
        mWavePath1.cubicTo(mMoveWith2 + mWaveWith2/2, mBaseLine2 + y21,
                mMoveWith2 + mWaveWith2/2, mBaseLine2 - y21,
                mMoveWith2 + mWaveWith2, mBaseLine2);
        mWavePath1.cubicTo(mMoveWith2 + mWaveWith2 + mWaveWith2/2, mBaseLine2 + y21,
                mMoveWith2 + mWaveWith2 + mWaveWith2/2, mBaseLine2 - y21,
                mMoveWith2 + mWaveWith2 * 2, mBaseLine2);
        mWavePath1.cubicTo(mMoveWith2 + mWaveWith2 * 2 + mWaveWith2/2, mBaseLine2 + y21,
                mMoveWith2 + mWaveWith2 * 2 + mWaveWith2/2, mBaseLine2 - y21,
                mMoveWith2 + mWaveWith2 * 3, mBaseLine2);
        mWavePath1.lineTo(mViewWith, mViewHeight);
        mWavePath1.close();
        canvas.drawPath(mWavePath, mPaint);
        canvas.drawPath(mWavePath1, mPaint1);

        // Reschedule only while live or stopping; otherwise the last frame stays still.
        if (canUpdate || isStop) {
            postDelayed(mRunnable, 20);
        }
    }

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Each stop tick lowers the baselines 13 and 15 px and removes a tenth of the height
            // held at stop time, so from the raised baselines ten ticks bring both waves to the
            // bottom with zero height.
            if (isStop) {
                if (mBaseLine < mViewHeight) {
                    mBaseLine = mBaseLine + 13;
                    mBaseLine2 = mBaseLine2 + 15;
                    mMoveHeight1 = mMoveHeight1 - mDivHeight/10;
                    if (mBaseLine >= mViewHeight) {
                        isStop = false;
                        clear();
                    }
                    invalidate();
                } else {
                    isStop = false;
                }
            } else {
                // Speed grows with amplitude: index 0.5 gives 0.5*20+8 = 18 px per tick, index 0
                // still gives 8 px.
                float index = getBaseIndex();
                mMoveWith = (int) (mMoveWith + (index * 20 + 8));
                // A full width is two wave periods, so resetting the offset leaves the shape
                // unchanged.
                if (mMoveWith >= mViewWith) {
                    mMoveWith = 0;
                }
                mMoveWith2 = (int) (mMoveWith2 - (index * 20 + 8));
                // Half a width is one period, so this wrap is also seamless.
                if (mMoveWith2 <= -mViewWith/2) {
                    mMoveWith2 = 0;
                }
                // Target height for this sample, e.g. index 0.5 gives 65+100 = 165 px.
                float height = 65 + (index * 200);
                if (mCount < 5) {
                    mSumHeight += height;
                    mCount++;
                    // Adding a fifth of mDivHeight each tick moves the height by the whole
                    // mDivHeight over the five-tick window.
                    mMoveHeight1 = mMoveHeight1 + mDivHeight/5;
                    if (mBaseLine > mViewHeight - 130) {
                        mBaseLine = mBaseLine - 13;
                    }
                    if (mBaseLine2 > mViewHeight - 150) {
                        mBaseLine2 = mBaseLine2 - 15;
                    }
                }
                if (mCount == 5) {
                    // The next window's change is the sample average minus the current height:
                    // five samples of 165 px at height 65 give 100, so 20 px per tick.
                    mDivHeight = mSumHeight / 5 - mMoveHeight1;
                    mSumHeight = 0;
                    mCount = 0;
                }
                invalidate();
            }
        }
    };

    /**
     * Reads the current amplitude from the source given to setMaxAmplitudeSource.
     */
    private float getBaseIndex() {
        return mMaxAmplitudeSource.getMaxAmplitude();
    }

    /**
     * Supplies the amplitude driving speed and height, and a state code onMeasure checks to decide
     * whether the waves start raised.
     */
    public interface MaxAmplitudeSource {
        float getMaxAmplitude();
        int getState();
    }

    /**
     * Puts both waves flat at the bottom with no scroll offset.
     */
    public void clear() {
        mMoveHeight1 = 0;
        mMoveWith = 0;
        mMoveWith2 = 0;
        mBaseLine = mViewHeight;
        mBaseLine2 = mViewHeight;
    }

    /**
     * Removing the pending callback first keeps a single runnable chain; the next onDraw reposts
     * it when is is true.
     */
    public void updateIsshow(boolean is) {
        canUpdate = is;
        removeCallbacks(mRunnable);
        invalidate();
    }

    private MaxAmplitudeSource mMaxAmplitudeSource;

    public void setMaxAmplitudeSource(MaxAmplitudeSource maxAmplitudeSource) {
        mMaxAmplitudeSource = maxAmplitudeSource;
    }

    /**
     * True keeps the current height as the amount to lose and lets the runnable lower the waves;
     * false resets them flat at once. Both cancel the pending tick and restart the sampling
     * window.
     */
    public void stopWave(boolean is) {
        removeCallbacks(mRunnable);
        mSumHeight = 0;
        if (is) {
            isStop = true;
            mCount = 0;
            mDivHeight = mMoveHeight1;
        } else {
            mCount = 0;
            isStop = false;
            clear();
        }
        invalidate();
    }

    /**
     * Setup runs only on the first measure; the width comes from the display width, not the
     * measured width.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mViewHeight == 0) {
            mViewHeight = getResources().getDimensionPixelSize(R.dimen.op_waveview_height);
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            mViewWith = wm.getDefaultDisplay().getWidth();
            if (mBaseLine == 0) {
                mBaseLine = mViewHeight;
                mBaseLine2 = mViewHeight;
            }

            // For source states 1 to 4 the waves start already raised to the live baselines, with
            // the base height 65 that a zero amplitude produces.
            if (mMaxAmplitudeSource != null &&
                    (mMaxAmplitudeSource.getState() == 1
                    || mMaxAmplitudeSource.getState() == 3
                    ||  mMaxAmplitudeSource.getState() == 4
                    || mMaxAmplitudeSource.getState() == 2)) {
                mBaseLine = mBaseLine -130;
                mBaseLine2 = mBaseLine2 -150;
                mMoveHeight1 = 65;
            }
        }
    }
}
