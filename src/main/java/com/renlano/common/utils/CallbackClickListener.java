package com.renlano.common.utils;

import android.content.DialogInterface;

import androidx.appcompat.app.g_2;

import editrecord.EditRecordShared;

/**
 * actionType 0 delegates to EnableAppUtil. Any other value just invokes the callback if one was
 * given.
 */
public final class CallbackClickListener implements DialogInterface.OnClickListener {
    public final int actionType;
    public final oc.a_2 callback;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.actionType) {
            case 0:
                EnableAppUtil.handleCallbackClick(this.callback, dialog, which);
                return;
            default:
                oc.a_2 callback2 = this.callback;
                g_2 subscribeDialog = EditRecordShared.dialog;
                if (callback2 != null) {
                    callback2.invoke();
                    return;
                }
                return;
        }
    }

    public CallbackClickListener(oc.a_2 callback2, int actionType2) {
        this.actionType = actionType2;
        this.callback = callback2;
    }
}
