/*
 * Adapts a Kotlin no-argument callback into a dialog button listener. With actionType 0 the click
 * is handed to EnableAppUtil.handleCallbackClick together with the callback, the dialog and the
 * button index. Any other actionType just runs the callback, and does nothing when the callback is
 * null.
 */
package com.renlano.common.utils;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CallbackClickListener implements DialogInterface.OnClickListener {
    public final int actionType;
    public final Function0<Unit> callback;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.actionType) {
            case 0:
                EnableAppUtil.handleCallbackClick(this.callback, dialog, which);
                return;
            default:
                Function0<Unit> callback2 = this.callback;
                if (callback2 != null) {
                    callback2.invoke();
                    return;
                }
                return;
        }
    }

    public CallbackClickListener(Function0<Unit> callback2, int actionType2) {
        this.actionType = actionType2;
        this.callback = callback2;
    }
}
