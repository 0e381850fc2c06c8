// Stand-in for the cloud SDK: the sync state an app reports to the SDK.
package com.heytap.cloudkit.libsync.cloudswitch.bean;

public enum CloudSyncState {
    DEFAULT(0),
    SYNCING(1),
    SYNC_FINISH(2);

    private final int state;

    CloudSyncState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
