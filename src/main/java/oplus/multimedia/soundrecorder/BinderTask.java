/*
 * Runs a deferred binder call: kind 0 posts the payload as a record result, and any other kind
 * unbinds the recorder service with the payload as a Context.
 */
package oplus.multimedia.soundrecorder;

import android.content.Context;

import com.renlano.recorderservice.RecordResult;

final class BinderTask implements Runnable {
    private final int kind;
    private final SoundRecordBinder binder;
    private final Object payload;

    public BinderTask(SoundRecordBinder binder, Object payload, int kind) {
        this.kind = kind;
        this.binder = binder;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // The payload cast follows kind, so a mismatched pair throws ClassCastException here.
        switch (this.kind) {
            case 0:
                this.binder.postResult((RecordResult) this.payload);
                return;
            default:
                this.binder.unbindRecorderServiceAsync((Context) this.payload);
                return;
        }
    }
}
