// Stand-in for the vendor UI library: the popup list window.
package com.garberex.appcompat.poplist;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class COUIPopupListWindow extends PopupWindow {
    private final Context context;

    public COUIPopupListWindow(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Sizes the window to its content; with {@code limitToScreen} the width is capped at the screen width.
     */
    public void measurePopupWindow(boolean limitToScreen) {
        View content = getContentView();
        if (content == null) {
            return;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(unspecified, unspecified);
        int width = content.getMeasuredWidth();
        if (limitToScreen) {
            width = Math.min(width, context.getResources().getDisplayMetrics().widthPixels);
        }
        setWidth(width);
        setHeight(content.getMeasuredHeight());
    }
}
