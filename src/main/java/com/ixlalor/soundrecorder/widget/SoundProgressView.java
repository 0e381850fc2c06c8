/*
 * Draws a time ruler with a progress bar and mark-point icons, in two modes. While recording,
 * updateProgress grows the bar with elapsed milliseconds until 10 s; after that it holds the bar
 * at five tick periods and scrolls the tick bitmaps and their time labels instead. Once
 * updatePlayProgress gets a positive total, isPlaying switches the view to playback. In playback
 * the bar is a fraction of the width, the start and total durations sit at the ends, and a drag
 * near the top becomes a time for the OnSeekBarChangeListener. clearProgress drops the marks and
 * goes back to recording mode.
 */
package com.ixlalor.soundrecorder.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixlalor.soundrecorder.R;
import com.ixlalor.soundrecorder.Tools;
import com.ixlalor.soundrecorder.databases.MarkPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 自定义录音进度条控件
 */
public class SoundProgressView extends View {
    private static final String TAG = "SoundProgressView";
    /* 刻度图片的宽度 */
    private int mBitmapW;
    /* 刻度图片的高度 */
    private int mBitmapH;
    /* 以下4个属性用于在录音时自动滚动日志刻度的 */
    private int mFirstTime = 0; /* 第一次显示的时间 (以4秒为单位) */
    private float mSpacing; /* 刻度之间的间距 */
    private float mMove = 0.0f; /* 移动总像素 */
    private int mProgress = 0; /* 当前录音进度 */
    /**
     * Playback length in the same units as mark times and the listener's progress; it stays 0
     * until updatePlayProgress supplies a total.
     */
    private long mMax = 0;
    private Paint mPaint;
    private Paint mSiginPaint;
    /* 秒刻度的背景 */
    private Drawable mProgressBg;
    private Drawable mProgressBar;
    /* 标志点 */
    private Bitmap mSiginBitmap;
    private Drawable mProgressBarBg;
    /**
     * Set once a positive total reaches updatePlayProgress; it switches onDraw, calculateMark and
     * touch handling to playback until clearProgress.
     */
    private boolean isPlaying = false;
    private Bitmap mKeduBitmap;
    private List<MarkPoint> markPoints = new ArrayList<MarkPoint>();
    private CustomViewPager mCustomViewPager;
    /**
     * Last touch x during a drag; each move adds only the change since this point.
     */
    private float mfLastPosX;
    private Rect mSelfRect = new Rect();

    public SoundProgressView(Context context) {
        super(context);
        init(context);
    }

    public SoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SoundProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        isScoll = false;
        Resources res = context.getResources();
        mProgressBg = res.getDrawable(R.drawable.op_sound_progress_bg);
        mProgressBar = res.getDrawable(R.color.op_progress_bar);
        mKeduBitmap = BitmapFactory.decodeResource(res,
                R.drawable.op_sound_kedu);
        mSiginBitmap = BitmapFactory.decodeResource(res,
                R.drawable.op_sound_progress_sigin);
        // One tick period (spacing plus tick bitmap width) stands for 2 seconds of recording;
        // every ms-to-pixel conversion below relies on this.
        mSpacing = res.getDimension(R.dimen.op_spacing);
        mBitmapW = mKeduBitmap.getWidth();
        mBitmapH = mKeduBitmap.getHeight();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(res.getColor(R.color.op_progress_text));
        mPaint.setAlpha(138);
        mPaint.setTextSize(res.getDimension(R.dimen.op_progress_text));
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTypeface(Typeface.create("roboto-regular", Typeface.NORMAL));

        mSiginPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int y = 10;

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float offY = (fontMetrics.bottom - fontMetrics.top) / 2;

        // Eleven ticks; tick i sits at spacing*(i+1) + bitmapW*i, shifted left by mMove. Every
        // second tick gets a label of i*2 s plus 4 s per scrolled block, so labels are 4 s apart.
        // Labels are hidden during playback.
        for (int i = 0; i < 11; i++) {
            canvas.drawBitmap(mKeduBitmap, mSpacing * (i + 1) + mBitmapW * i
                    - mMove, 13, mSiginPaint);
            if (i % 2 == 0 && !isPlaying) {
                // 绘制文字
                canvas.drawText(Tools.getCorrectDuration((i * 2 + mFirstTime
                                * 4) * 1000),
                        mSpacing * i + mBitmapW * (i + 1) - mMove, mBitmapH
                                + offY + 9 + 3 + y, mPaint);
            }
        }

        // During playback the bar is drawn even at zero progress; otherwise a thin full-width
        // background shows until recording progress appears.
        if (mProgress > 0 || isPlaying) {
            mProgressBar.setBounds(0, y, mProgress, y + 6);
            mProgressBar.draw(canvas);
        } else {
            mProgressBg.setBounds(0, y, w, y + 3);
            mProgressBg.draw(canvas);
        }
        // 绘制标记点

        final int nX = y + 9;
        // Playback shows 0 at the left and the total at the right, right-aligned by measuring its
        // text width.
        if (isPlaying) {
            canvas.drawText(Tools.getCorrectDuration(0), mBitmapW,
                    mBitmapH + offY + 4 + nX, mPaint);
            final float nWidth = mPaint.measureText(Tools
                    .getCorrectDuration((int) mMax));
            canvas.drawText(Tools.getCorrectDuration((int) mMax),
                    (getWidth() - (nWidth)), mBitmapH + offY + 4 + nX, mPaint);
        }

        for (int i = 0; i < markPoints.size(); i++) {
            MarkPoint mMakPoint = markPoints.get(i);
            float time = calculateMark(mMakPoint);

            // Marks at or beyond either edge are skipped, including every scrolled-off one; each
            // icon is centered on its mark's x.
            if (time > 0 && time < w)
                canvas.drawBitmap(mSiginBitmap, time - mSiginBitmap.getWidth()
                        / 2, nX, mSiginPaint);
        }
        super.onDraw(canvas);
    }

    /**
     * Turns a mark time into an x coordinate. In playback it is the time's share of the width:
     * 30000 of 120000 on a 1000 px view gives 250. While recording it uses one tick period per
     * 2000 ms and subtracts the same scroll state as the ticks. With a 100 px period, mFirstTime 1
     * and mMove 50, a mark at 6000 lands at (6000 - 4000) * 0.05 - 50 = 50.
     */
    private float calculateMark(MarkPoint mark_point) {
        float time = 0;

        long mLong = Long.valueOf(mark_point.getMark_sigin());
        if (isPlaying) {
            if (mMax > 0)
                time = mLong * getWidth() / mMax;
        } else {
            float everyL = (mSpacing + mBitmapW) / (2 * 1000); // 每毫秒的像素

            time = (mLong - mFirstTime * 4 * 1000) * everyL - mMove;
        }
        return time;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Resources res = getResources();
        // Bitmaps recycled on detach are decoded again here so a reattached view can still draw;
        // mBitmapW and mBitmapH keep the values measured in init.
        if (mKeduBitmap == null || mKeduBitmap.isRecycled()) {
            mKeduBitmap = BitmapFactory.decodeResource(res,
                    R.drawable.op_sound_kedu);
        }
        if (mSiginBitmap == null || mSiginBitmap.isRecycled()) {
            mSiginBitmap = BitmapFactory.decodeResource(res,
                    R.drawable.op_sound_progress_sigin);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frees bitmap pixels while detached; onAttachedToWindow reverses this.
        if (mKeduBitmap != null && !mKeduBitmap.isRecycled()) {
            mKeduBitmap.recycle();
        }
        if (mSiginBitmap != null && !mSiginBitmap.isRecycled()) {
            mSiginBitmap.recycle();
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes elapsed recording time in milliseconds. Up to MAX_TIME the bar grows one tick period
     * per 2000 ms: 6000 ms with a 100 px period gives 300 px. Past it the bar stays at five
     * periods and the ruler scrolls. At 15000 ms the excess of 5000 gives mFirstTime 1 and mMove
     * 100*(5000 % 4000)/2000 = 50 px. mMove wraps every 4000 ms, which is two periods and one
     * label step, so the jump back is not visible.
     */
    public void updateProgress(long currentSec) {
        if (currentSec - MAX_TIME > 0) {
            mMove = (mSpacing + mBitmapW) * ((currentSec - MAX_TIME) % 4000)
                    / 2000;
            // The cast binds before the division, so the excess is narrowed to int first.
            mFirstTime = (int) (currentSec - MAX_TIME) / 4000;
            mProgress = (int) (mSpacing + mBitmapW) * 5;
            invalidate();
        } else {
            mProgress = (int) ((mSpacing + mBitmapW) * currentSec / 2000);
            invalidate();
        }

    }

    /**
     * Ignored during a drag, so playback updates don't pull the bar from under the finger; a zero
     * or negative total changes nothing. Example: width 1000, current 30000 and total 120000 give
     * 250 px.
     */
    public void updatePlayProgress(long current, long total) {
        int w = getWidth();
        if (total > 0 && !canTouch) {
            isPlaying = true;
            mMax = total;
            mProgress = (int) (w * current / total);
            invalidate();
        }
    }

    /**
     * Resets scroll state and playback mode, so the next draw shows the recording ruler from its
     * start.
     */
    public void clearProgress() {
        mMove = 0.0f;
        mFirstTime = 0;
        mProgress = 0;
        markPoints.clear();
        mMax = 0;
        isPlaying = false;
        invalidate();
    }

    public void addMarkPoint(MarkPoint markPoint) {
        if (markPoint != null && markPoints != null) {
            this.markPoints.add(markPoint);
        }
    }

    /**
     * Replaces the current marks rather than appending to them; a null list leaves them unchanged.
     */
    public void addMarkPoints(List<MarkPoint> markPoint) {
        if (markPoint != null && markPoints != null) {
            this.markPoints.clear();
            this.markPoints.addAll(markPoint);
        }
    }

    /**
     * Returns the view's own list, not a copy; the cast holds because the field is created as an
     * ArrayList and never reassigned.
     */
    public ArrayList<MarkPoint> getMarkPoints() {
        return (ArrayList) markPoints;
    }

    public interface OnSeekBarChangeListener {
        public void onStartTrackingTouch(SoundProgressView seekBar);

        public void onStopTrackingTouch(SoundProgressView seekBar, long progress);

        public void onProgressChanged(SoundProgressView seekBar, long progress,
                                      boolean fromUser);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are handled only during playback, with a pager attached and isScoll off; in that
        // state every event is consumed, including a DOWN that misses the bar.
        if (isEnabled() && mCustomViewPager != null && isPlaying && !isScoll) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A drag starts only for touches within 50 px of the top, where the bar is
                    // drawn; the bar then jumps to the touch x.
                    if (event.getY() < 50.0f) {
                        canTouch = true;
                        mCustomViewPager.setScrollable(true);
                        onStartTrackingTouch(); // 通知监听器开始 touch
                        getHitRect(mSelfRect);
                        mfLastPosX = event.getX();
                        mProgress = (int) (mfLastPosX);
                        setProgressInternal();
                        onProgressChanged();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (canTouch) {
                        // Each move adds the change since the last event, so the bar follows the
                        // finger from its jump point.
                        mProgress += (int) (event.getX() - mfLastPosX);
                        mfLastPosX = event.getX();
                        setProgressInternal();
                        onProgressChanged();
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (canTouch) {
                        // UP applies the final delta before reporting; CANCEL reports the current
                        // position without it.
                        mProgress += (int) (event.getX() - mfLastPosX);
                        setProgressInternal();
                        onStopTrackingTouch();
                    }
                    // The pager is reset and the drag flag cleared even if this gesture never
                    // started a drag.
                    mCustomViewPager.setScrollable(false);
                    canTouch = false;
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    if (canTouch) {
                        setProgressInternal();
                        onStopTrackingTouch();
                    }
                    mCustomViewPager.setScrollable(false);
                    canTouch = false;
                    break;
                }
            }
            return true;
        }
        // If handling stops mid-drag, for example because isScoll was set, the next event closes
        // the drag and still fires the stop callback.
        if (canTouch) {
            setProgressInternal();
            onStopTrackingTouch();
            mCustomViewPager.setScrollable(false);
            canTouch = false;
        }
        return false;
    }

    /**
     * Clamps the pixel progress to 0..width before redrawing.
     */
    void setProgressInternal() {
        if (mProgress <= 0) {
            mProgress = 0;
        }
        if (mProgress >= getWidth()) {
            mProgress = getWidth();
        }
        invalidate();
    }

    private boolean canTouch = false;
    private boolean isScoll = false;

    public void setCustomViewPager(CustomViewPager viewPager) {
        mCustomViewPager = viewPager;
    }

    /**
     * Recording time in ms after which updateProgress scrolls the ruler instead of growing the
     * bar.
     */
    private static final int MAX_TIME = 10000;

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    void onStartTrackingTouch() {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    /**
     * Turns the pixel position back into playback time: 250 px of 1000 with mMax 120000 reports
     * 30000. int times long is computed in long, so large totals don't overflow int.
     */
    void onProgressChanged() {
        if (mOnSeekBarChangeListener != null) {
            long mUserProgerss = (mProgress * mMax) / getWidth();
            mOnSeekBarChangeListener.onProgressChanged(this, mUserProgerss,
                    true);
        }
    }

    void onStopTrackingTouch() {
        if (mOnSeekBarChangeListener != null) {
            long mUserProgerss = (mProgress * mMax) / getWidth();
            mOnSeekBarChangeListener.onStopTrackingTouch(this, mUserProgerss);
        }
    }

    /**
     * While true, onTouchEvent ignores touches and closes any drag on the next event.
     */
    public void setIscolle(boolean isScoll) {
        this.isScoll = isScoll;
    }
}
