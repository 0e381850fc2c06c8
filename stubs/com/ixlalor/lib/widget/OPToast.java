// Stand-in for the vendor's older UI SDK (com.ixlalor.lib): OPToast, the SDK's toast; shows a
// platform Toast.
package com.ixlalor.lib.widget;

import android.content.Context;
import android.widget.Toast;

public class OPToast {
    private final Toast mToast;

    private OPToast(Toast toast) {
        mToast = toast;
    }

    public static OPToast makeText(Context context, CharSequence text, int duration) {
        return new OPToast(Toast.makeText(context, text, duration));
    }

    public static OPToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public void show() {
        mToast.show();
    }
}
