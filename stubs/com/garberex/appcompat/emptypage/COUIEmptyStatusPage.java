// Stand-in for the vendor UI library: the empty-state page.
package com.garberex.appcompat.emptypage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class COUIEmptyStatusPage extends LinearLayout {
    public COUIEmptyStatusPage(Context context) {
        super(context);
    }

    public COUIEmptyStatusPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A tap on a part of the widget counts as a tap on the widget.
     */
    public static void a(COUIEmptyStatusPage widget, View v) {
        widget.performClick();
    }
}
