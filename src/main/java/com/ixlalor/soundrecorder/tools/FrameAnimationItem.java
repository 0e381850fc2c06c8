/*
 * Holds two ints, a drawable value and a duration, with plain getters and setters; neither value
 * is checked, and both start at zero.
 */
package com.ixlalor.soundrecorder.tools;

public class FrameAnimationItem {
    private int mDrawable;
    private int mDuration;

    public int getDrawable() {
    return mDrawable;
    }

    public void setDrawable(int drawable) {
    this.mDrawable = drawable;
    }

    public int getDuration() {
    return mDuration;
    }

    public void setDuration(int duration) {
    this.mDuration = duration;
    }
}
