// Stand-in for the vendor UI library: the page-dots indicator; only its dot-click callback is used.
package com.garberex.appcompat.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class COUIPageIndicator extends LinearLayout {
    public interface OnIndicatorDotClickListener {
        void onClick(int position);
    }

    public COUIPageIndicator(Context context) {
        super(context);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
