// Stand-in for the vendor UI library: the animated search view; only its cancel-button callback is used.
package com.garberex.appcompat.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class COUISearchViewAnimate extends LinearLayout {
    public interface OnCancelButtonClickListener {
        /** @return true if the click was handled */
        boolean onClickCancel();
    }

    public COUISearchViewAnimate(Context context) {
        super(context);
    }

    public COUISearchViewAnimate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISearchViewAnimate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
