/*
 * Forwards "on.file.delete.broadcast" intents to the listener given at construction, unpacking an
 * event code and two path extras.
 */
package com.renlano.common.fileobserve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

public class OnFileDeleteLocalBroadcastReceiver extends BroadcastReceiver {
    private OnFileEventListener mFileEventListener;

    public OnFileDeleteLocalBroadcastReceiver(OnFileEventListener listener) {
        this.mFileEventListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Objects.equals tolerates a null action, so such intents are skipped rather than
        // throwing.
        if (intent != null && Objects.equals(intent.getAction(), "on.file.delete.broadcast")) {
            // event defaults to 0 when the extra is absent; the path extras come back null if
            // missing.
            int event = intent.getIntExtra("event", 0);
            String path = intent.getStringExtra("path");
            String allPath = intent.getStringExtra("allPath");

            // With a null listener the broadcast is dropped.
            OnFileEventListener listener = this.mFileEventListener;
            if (listener != null) {
                listener.onFileObserver(event, path, allPath);
            }
        }

    }
}
