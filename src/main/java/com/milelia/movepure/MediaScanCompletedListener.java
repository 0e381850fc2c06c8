/*
 * Receives a media-scan completion and acts on the kind passed at construction. Kind 0 hands the
 * scanned path and uri to RecorderRestorePlugin. Any other kind treats the target as a
 * BrowseFragment, logs the result and sends a local record-file-changed broadcast so in-process
 * receivers can refresh.
 */
package com.milelia.movepure;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.browse2.BrowseFragment;

import com.renlano.base.utils.DebugUtil;

public final class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public final int kind;
    public final Object target;

    public MediaScanCompletedListener(Object object, int i) {
        this.kind = i;
        this.target = object;
    }

    @Override
    public void onScanCompleted(String str, Uri uri) {
        switch (this.kind) {
            case 0:
                RecorderRestorePlugin.onMediaScanCompleted((RecorderRestorePlugin) this.target, str, uri);
                return;
            default:
                BrowseFragment browseFragment = (BrowseFragment) this.target;
                DebugUtil.d("BrowseFragment", "abnormalExitRefresh: path = " + str + ", uri = " + uri);
                Context context = browseFragment.getContext();
                // A detached fragment has no context, so the broadcast is skipped rather than
                // failing.
                if (context != null) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.oplus.soundrecorder.recordFileChanged"));
                    return;
                }
                return;
        }
    }
}
