// Stand-in for the vendor UI library: the statement page's check-box row.
package com.garberex.appcompat.statement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class COUICheckBoxItemView extends LinearLayout {
    public COUICheckBoxItemView(Context context) {
        super(context);
    }

    public COUICheckBoxItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A tap on a part of the widget counts as a tap on the widget.
     */
    public static void a(COUICheckBoxItemView widget, View v) {
        widget.performClick();
    }
}
