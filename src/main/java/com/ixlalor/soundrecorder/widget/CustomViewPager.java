package com.ixlalor.soundrecorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The recorder screen's pager. While a child drags its own content (SoundProgressView sets
 * setScrollable(true) for the length of a seek drag), the pager neither intercepts nor handles
 * touches, so the drag does not turn the page.
 */
public class CustomViewPager extends ViewPager {

    private boolean mChildScrolling = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean childScrolling) {
        mChildScrolling = childScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mChildScrolling && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mChildScrolling && super.onTouchEvent(ev);
    }
}
