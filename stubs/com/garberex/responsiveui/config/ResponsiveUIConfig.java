// Stand-in for the vendor UI library: tracks whether the app's window is compact or large and publishes
// the status whenever an activity's configuration changes.
package com.garberex.responsiveui.config;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

public final class ResponsiveUIConfig {
    /** Windows at least this wide (dp) count as large. */
    private static final int LARGE_WIDTH_DP = 600;

    private static volatile ResponsiveUIConfig instance;

    private final MutableLiveData<UIConfig.Status> uiStatus;

    private ResponsiveUIConfig(Context context) {
        uiStatus = new MutableLiveData<>(context != null
                ? statusOf(context.getResources().getConfiguration()) : UIConfig.Status.UNKNOWN);
    }

    public static ResponsiveUIConfig getDefault(Context context) {
        if (instance == null) {
            synchronized (ResponsiveUIConfig.class) {
                if (instance == null) {
                    instance = new ResponsiveUIConfig(context);
                }
            }
        }
        return instance;
    }

    public MutableLiveData<UIConfig.Status> getUiStatus() {
        return uiStatus;
    }

    /** Recomputes the status from an activity's new configuration; observers hear only real changes. */
    public void onActivityConfigChanged(Configuration configuration) {
        if (configuration == null) {
            return;
        }
        UIConfig.Status status = statusOf(configuration);
        if (status == uiStatus.getValue()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            uiStatus.setValue(status);
        } else {
            uiStatus.postValue(status);
        }
    }

    private static UIConfig.Status statusOf(Configuration configuration) {
        if (configuration.screenWidthDp == Configuration.SCREEN_WIDTH_DP_UNDEFINED) {
            return UIConfig.Status.UNKNOWN;
        }
        return configuration.screenWidthDp >= LARGE_WIDTH_DP ? UIConfig.Status.UNFOLD : UIConfig.Status.FOLD;
    }
}
