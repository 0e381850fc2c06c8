// Stand-in for the cloud SDK: told when the sync switch changes.
package com.heytap.cloudkit.libsync.cloudswitch.bean;

public interface CloudSyncSwitchObserver {
    void onSyncSwitchChange(SwitchState switchState);
}
