// Stand-in for the vendor UI library: the three-state check box (none, part, all).
package com.garberex.appcompat.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class COUICheckBox extends AppCompatCheckBox {
    public static final int SELECT_NONE = 0;
    public static final int SELECT_PART = 1;
    public static final int SELECT_ALL = 2;

    public interface OnStateChangeListener {
        void onStateChanged(COUICheckBox checkBox, int state);
    }

    // no initialiser: super's constructor already sets it through setChecked
    private int state;
    private OnStateChangeListener onStateChangeListener;

    public COUICheckBox(Context context) {
        super(context);
    }

    public COUICheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getState() {
        return state;
    }

    /** Sets one of SELECT_NONE, SELECT_PART or SELECT_ALL; the checked flag follows (part and all are checked). */
    public void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        super.setChecked(newState != SELECT_NONE);
        notifyStateChanged();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        int newState = checked ? SELECT_ALL : SELECT_NONE;
        if (state != newState) {
            state = newState;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChanged(this, state);
        }
    }

    @Override
    public void toggle() {
        setState(state == SELECT_ALL ? SELECT_NONE : SELECT_ALL);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }
}
