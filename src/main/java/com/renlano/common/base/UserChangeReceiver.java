/*
 * Passes the USER_BACKGROUND broadcast on to one optional listener set through
 * setUserChangeListener; other actions are ignored.
 */
package com.renlano.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renlano.base.utils.DebugUtil;

public class UserChangeReceiver extends BroadcastReceiver {
    private String TAG = "UserChangeListener";
    private UserChangeListener mUserChangeListener = null;

    public interface UserChangeListener {
        void doUserChange();
    }

    public void setUserChangeListener(UserChangeListener listener) {
        this.mUserChangeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is only logged, and the listener is not called.
        if (intent == null) {
            DebugUtil.e(TAG, "registerUserChangerReceiver intent is null.");
            return;
        }
        if ("android.intent.action.USER_BACKGROUND".equals(intent.getAction())) {
            DebugUtil.i(TAG, "registerUserChangerReceiver action:" + intent.getAction());
            // The field is read once into a local so the null check and the call use the same
            // listener; with none set, the broadcast is only logged.
            UserChangeListener listener = this.mUserChangeListener;
            if (listener != null) {
                listener.doUserChange();
            }
        }
    }
}
