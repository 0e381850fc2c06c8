// Stand-in for the vendor UI library: the labelled input field; only its text-change callback is used.
package com.garberex.appcompat.edittext;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class COUIInputView extends LinearLayout {
    public interface OnEditTextChangeListener {
        void afterTextChange(Editable editable);
    }

    public COUIInputView(Context context) {
        super(context);
    }

    public COUIInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
