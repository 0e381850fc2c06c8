// Stand-in for the vendor UI library: the bottom navigation bar.
package com.garberex.appcompat.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class COUINavigationView extends BottomNavigationView {
    /** 0: icon above the label (compact windows); 1: the layout of larger windows. */
    private int itemLayoutType;

    public COUINavigationView(Context context) {
        super(context);
    }

    public COUINavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUINavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Chooses the items' layout; the stand-in keeps the material bar's layout for both types. */
    public void setItemLayoutType(int type) {
        itemLayoutType = type;
    }
}
