/*
 * Reports external SD card mount and eject broadcasts to a callback, and offers a static check of
 * whether the card is mounted now. Constructing an instance registers a receiver on the given
 * context straight away. The receiver is kept in a field so unregisterExternalStorageListener can
 * remove it later.
 */
package com.renlano.common.sync.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.oplus.os.OplusUsbEnvironment;
import com.renlano.base.ext.ExtKt;

import java.util.Objects;

public class SDcardMountedChecker {
    private Context mContext;
    private BroadcastReceiver mSDCardMountEventReceiver;
    private SDcardStatusChangeCallback mSDcardStatusBack;

    public interface SDcardStatusChangeCallback {
        void notifySDCardEject();

        void notifySDCardMounted();
    }

    public SDcardMountedChecker(Context context, SDcardStatusChangeCallback callback) {
        this.mContext = context;
        // The callback is stored before registration because the receiver calls it on each
        // matching broadcast.
        this.mSDcardStatusBack = callback;
        registerExternalStorageListener();
    }

    /**
     * Returns false for a null context or a null or empty external path; otherwise asks whether
     * the volume at that path is mounted.
     */
    public static boolean checkIsExternalSDCardMounted(Context context) {
        if (context == null) {
            return false;
        }

        String externalPath = OplusUsbEnvironment.getExternalPath(context);
        return Objects.nonNull(externalPath) && !externalPath.isEmpty() && OplusUsbEnvironment.isVolumeMounted(context, externalPath);
    }

    private void registerExternalStorageListener() {
        mSDCardMountEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // Given the filter, only eject and mounted actions arrive here; anything else
                // falls through with no callback.
                if (action.equals("android.intent.action.MEDIA_EJECT")) {
                    mSDcardStatusBack.notifySDCardEject();
                } else if (action.equals("android.intent.action.MEDIA_MOUNTED")) {
                    mSDcardStatusBack.notifySDCardMounted();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_EJECT");
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        // Media broadcasts carry a file URI, so without this data scheme the filter would match
        // none of them.
        filter.addDataScheme("file");

        ExtKt.registerReceiverCompat(mContext, mSDCardMountEventReceiver, filter, 2);
    }

    public void unregisterExternalStorageListener() {
        BroadcastReceiver receiver = mSDCardMountEventReceiver;
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }
}
