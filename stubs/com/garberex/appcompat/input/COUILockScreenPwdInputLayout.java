// Stand-in for the vendor UI library: the lock-screen password input.
package com.garberex.appcompat.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class COUILockScreenPwdInputLayout extends FrameLayout {
    public COUILockScreenPwdInputLayout(Context context) {
        super(context);
    }

    public COUILockScreenPwdInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A tap on a part of the widget counts as a tap on the widget.
     */
    public static void a(COUILockScreenPwdInputLayout widget, View v) {
        widget.performClick();
    }
}
