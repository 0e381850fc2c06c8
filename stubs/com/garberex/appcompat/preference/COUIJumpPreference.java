// Stand-in for the vendor UI library: the preference row that opens another page, with an optional red dot.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.reddot.COUIHintRedDot;

public class COUIJumpPreference extends COUIPreference {
    private static final Object RED_DOT_TAG = "COUIJumpPreference.redDot";

    private int endRedDotMode = COUIHintRedDot.MODE_DOT;
    private boolean endRedDotShown;

    public COUIJumpPreference(Context context) {
        super(context);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** The point mode of the end red dot (see COUIHintRedDot). */
    public void setEndRedDotMode(int mode) {
        endRedDotMode = mode;
        notifyChanged();
    }

    public void showEndRedDot() {
        endRedDotShown = true;
        notifyChanged();
    }

    public void dismissEndRedDot() {
        endRedDotShown = false;
        notifyChanged();
    }

    public boolean isEndRedDotShown() {
        return endRedDotShown;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ViewGroup widgetFrame = getWidgetFrame(holder);
        if (widgetFrame == null) {
            return;
        }
        COUIHintRedDot redDot = widgetFrame.findViewWithTag(RED_DOT_TAG);
        if (redDot == null) {
            if (!endRedDotShown) {
                return;
            }
            redDot = new COUIHintRedDot(getContext());
            redDot.setTag(RED_DOT_TAG);
            widgetFrame.addView(redDot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        redDot.setPointMode(endRedDotMode);
        redDot.setVisibility(endRedDotShown ? View.VISIBLE : View.GONE);
        widgetFrame.setVisibility(View.VISIBLE);
    }
}
