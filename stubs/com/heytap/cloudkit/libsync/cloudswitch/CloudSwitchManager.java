// Stand-in for the cloud SDK: the sync switch. The switch lives on the user's cloud account; with
// no server it is kept in the app's preferences, per signed-in user, and can only be changed while
// a user is signed in (otherwise the calls answer ERROR_NOT_LOGIN).
package com.heytap.cloudkit.libsync.cloudswitch;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.cloudkit.libcommon.account.UserSession;
import com.heytap.cloudkit.libcommon.account.UserSessionManager;
import com.heytap.cloudkit.libcommon.app.AppContextHolder;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetLastSyncTimeResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncStateResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncSwitchResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudSwitchManager {
    private static final String SP_NAME = "cloudkit_switch";
    private static final CloudSwitchManager INSTANCE = new CloudSwitchManager();

    private final List<CloudSyncSwitchObserver> observers = new CopyOnWriteArrayList<>();
    private volatile CloudSyncState syncState = CloudSyncState.DEFAULT;

    public static CloudSwitchManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AppContextHolder.appContext;
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public CloudKitError setSyncSwitch(SwitchState state, boolean syncSwitch) {
        UserSession session = UserSessionManager.Holder.INSTANCE.getUserSession();
        if (!session.login) {
            return CloudKitError.ERROR_NOT_LOGIN;
        }
        SharedPreferences sp = prefs();
        if (sp == null) {
            return CloudKitError.ERROR_NOT_INIT_COMPLETE;
        }
        sp.edit().putInt("switch_" + session.userId, state.getState()).apply();
        for (CloudSyncSwitchObserver observer : observers) {
            observer.onSyncSwitchChange(state);
        }
        return CloudKitError.NO_ERROR;
    }

    public GetSyncSwitchResult getSyncSwitchCompat() {
        UserSession session = UserSessionManager.Holder.INSTANCE.getUserSession();
        if (!session.login) {
            return new GetSyncSwitchResult(CloudKitError.ERROR_NOT_LOGIN, SwitchState.CLOSE.getState());
        }
        SharedPreferences sp = prefs();
        if (sp == null) {
            return new GetSyncSwitchResult(CloudKitError.ERROR_NOT_INIT_COMPLETE, SwitchState.CLOSE.getState());
        }
        return new GetSyncSwitchResult(CloudKitError.NO_ERROR, sp.getInt("switch_" + session.userId, SwitchState.CLOSE.getState()));
    }

    public GetLastSyncTimeResult getLastSyncTime() {
        SharedPreferences sp = prefs();
        return new GetLastSyncTimeResult(CloudKitError.NO_ERROR, sp == null ? 0 : sp.getLong("last_sync_time", 0));
    }

    public GetSyncStateResult getSyncState() {
        return new GetSyncStateResult(CloudKitError.NO_ERROR, syncState);
    }

    public CloudKitError setSyncState(CloudSyncState state) {
        syncState = state;
        if (state == CloudSyncState.SYNC_FINISH) {
            SharedPreferences sp = prefs();
            if (sp != null) {
                sp.edit().putLong("last_sync_time", System.currentTimeMillis()).apply();
            }
        }
        return CloudKitError.NO_ERROR;
    }

    public boolean registerSyncSwitchObserver(Context context, CloudSyncSwitchObserver observer) {
        return observer != null && observers.add(observer);
    }

    public boolean unRegisterSwitchObserver(Context context, CloudSyncSwitchObserver observer) {
        return observers.remove(observer);
    }
}
