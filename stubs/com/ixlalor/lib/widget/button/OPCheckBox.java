// Stand-in for the vendor's older UI SDK (com.ixlalor.lib): OPCheckBox, the SDK's themed check box;
// a plain platform CheckBox.
package com.ixlalor.lib.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class OPCheckBox extends CheckBox {

    public OPCheckBox(Context context) {
        super(context);
    }

    public OPCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OPCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
