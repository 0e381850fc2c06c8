// Stand-in for the vendor UI library: the toolbar, with a centred-title style and per-item menu colours.
package com.garberex.appcompat.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

public class COUIToolbar extends Toolbar {
    private boolean titleCenterStyle;
    private MenuView menuView;

    public COUIToolbar(Context context) {
        super(context);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** true centres the title in the toolbar; false keeps it at the start. */
    public void setIsTitleCenterStyle(boolean center) {
        titleCenterStyle = center;
        requestLayout();
    }

    public boolean getIsTitleCenterStyle() {
        return titleCenterStyle;
    }

    /** The toolbar's menu, for per-item colours. */
    public MenuView getMenuView() {
        if (menuView == null) {
            menuView = new MenuView(this);
        }
        return menuView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (titleCenterStyle) {
            centerTitle();
        }
    }

    private void centerTitle() {
        CharSequence title = getTitle();
        if (TextUtils.isEmpty(title)) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == VISIBLE
                    && TextUtils.equals(((TextView) child).getText(), title)) {
                int left = (getWidth() - child.getWidth()) / 2;
                child.offsetLeftAndRight(left - child.getLeft());
                return;
            }
        }
    }

    /** Colours single menu items of a toolbar (e.g. a destructive action in red). */
    public static final class MenuView {
        private final Toolbar toolbar;

        MenuView(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        public void setItemSpecialColor(int itemId, int color) {
            MenuItem item = toolbar.getMenu().findItem(itemId);
            if (item == null) {
                return;
            }
            CharSequence title = item.getTitle();
            if (title != null) {
                SpannableString colored = new SpannableString(title.toString());
                colored.setSpan(new ForegroundColorSpan(color), 0, colored.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                item.setTitle(colored);
            }
            MenuItemCompat.setIconTintList(item, ColorStateList.valueOf(color));
        }
    }
}
