// Stand-in for the vendor UI library: a link span drawn in the theme's primary colour.
package com.garberex.appcompat.clickablespan;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.garberex.appcompat.contextutil.COUIContextUtil;

/**
 * Draws links in the theme's colorPrimary when non-zero, without underline, forwarding clicks to
 * the listener set.
 */
public class COUIClickableSpan extends ClickableSpan {
    public interface SpannableStrClickListener {
        void onClick();
    }

    private final int linkColor;
    private SpannableStrClickListener clickListener;

    public COUIClickableSpan(Context context) {
        linkColor = COUIContextUtil.getAttrColor(context, androidx.appcompat.R.attr.colorPrimary, 0);
    }

    public void setStatusBarClickListener(SpannableStrClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (linkColor != 0) {
            ds.setColor(linkColor);
        }
        ds.setUnderlineText(false);
    }
}
