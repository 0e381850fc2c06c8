// Stand-in for the vendor UI library: the red hint dot, plain or with a number in it.
package com.garberex.appcompat.reddot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class COUIHintRedDot extends View {
    public static final int MODE_NONE = 0;
    public static final int MODE_DOT = 1;
    public static final int MODE_NUMBER = 2;

    private static final int DOT_COLOR = 0xFFFF4D4F;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float density;
    private int pointMode = MODE_DOT;
    private int pointNumber;

    public COUIHintRedDot(Context context) {
        this(context, null);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        dotPaint.setColor(DOT_COLOR);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * density);
    }

    /** MODE_NONE draws nothing, MODE_DOT a small dot, MODE_NUMBER a badge with the point number. */
    public void setPointMode(int mode) {
        if (pointMode != mode) {
            pointMode = mode;
            requestLayout();
            invalidate();
        }
    }

    public int getPointMode() {
        return pointMode;
    }

    public void setPointNumber(int number) {
        if (pointNumber != number) {
            pointNumber = number;
            requestLayout();
            invalidate();
        }
    }

    public int getPointNumber() {
        return pointNumber;
    }

    private String numberText() {
        return pointNumber > 99 ? "99+" : String.valueOf(pointNumber);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        if (pointMode == MODE_NUMBER) {
            height = Math.round(18 * density);
            width = Math.max(height, Math.round(textPaint.measureText(numberText()) + 10 * density));
        } else if (pointMode == MODE_DOT) {
            width = height = Math.round(6 * density);
        } else {
            width = height = 0;
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pointMode == MODE_NONE) {
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(bounds, radius, radius, dotPaint);
        if (pointMode == MODE_NUMBER) {
            float baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(numberText(), bounds.centerX(), baseline, textPaint);
        }
    }
}
