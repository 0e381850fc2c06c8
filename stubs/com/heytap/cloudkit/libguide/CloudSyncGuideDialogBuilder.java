// Stand-in for the cloud SDK (guide part): the guide that opens the sync switch. With no guide page
// to show, show() turns the switch to the requested state at once, off the main thread, and hands
// the result (ERROR_NOT_LOGIN when no user is signed in) to the result listener on the main thread.
package com.heytap.cloudkit.libguide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libcommon.utils.CloudTaskExecutor;
import com.heytap.cloudkit.libsync.cloudswitch.CloudSwitchManager;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CloudSyncGuideDialogBuilder {
    public enum Entrance {
        SETTING,
        HOME
    }

    private final Context context;
    public Entrance entrance;
    public int themeColorAttr;
    public SwitchState switchState;
    public Function1<? super CloudKitError, Unit> resultListener;

    public CloudSyncGuideDialogBuilder(Context context) {
        this.context = context;
    }

    public void show() {
        if (entrance == null) {
            entrance = Entrance.SETTING;
        }
        SwitchState state = switchState;
        if (state == null) {
            throw new IllegalArgumentException("SwitchState must not be null");
        }
        if (state == SwitchState.CLOSE) {
            throw new IllegalArgumentException("SwitchState only be OPEN_ALL or OPEN_ONLY_WIFI");
        }
        if (!CloudDeviceInfoUtil.isRegionSupport(context)) {
            report(CloudKitError.ERROR_REGION_NOT_SUPPORTED);
            return;
        }
        CloudTaskExecutor.execute(() -> report(CloudSwitchManager.getInstance().setSyncSwitch(state, true)));
    }

    private void report(CloudKitError error) {
        Function1<? super CloudKitError, Unit> listener = resultListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.invoke(error));
        }
    }

    /** The guide has no window of its own to lay out again. */
    public void onConfigurationChanged() {
    }
}
