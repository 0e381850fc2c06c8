// Stand-in for the cloud SDK: the sync switch values (0 closed, 1 open on any network, 2 open on
// Wi-Fi only).
package com.heytap.cloudkit.libsync.cloudswitch.bean;

public enum SwitchState {
    CLOSE(0),
    OPEN_ALL(1),
    OPEN_ONLY_WIFI(2);

    private final int state;

    SwitchState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public static SwitchState valueOfState(int state) {
        for (SwitchState value : values()) {
            if (value.state == state) {
                return value;
            }
        }
        return CLOSE;
    }
}
