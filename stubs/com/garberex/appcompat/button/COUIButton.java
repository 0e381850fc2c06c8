// Stand-in for the vendor UI library: the filled button whose fill colour can be set.
package com.garberex.appcompat.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

public class COUIButton extends AppCompatButton {
    private int drawableColor;

    public COUIButton(Context context) {
        super(context);
    }

    public COUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Tints the button's background with the given colour. */
    public void setDrawableColor(int color) {
        drawableColor = color;
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color));
        invalidate();
    }

    public int getDrawableColor() {
        return drawableColor;
    }
}
