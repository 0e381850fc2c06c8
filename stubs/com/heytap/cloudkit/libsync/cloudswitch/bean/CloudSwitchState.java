// Stand-in for the cloud SDK: the state of one named cloud switch.
package com.heytap.cloudkit.libsync.cloudswitch.bean;

public class CloudSwitchState {
    private final String switchName;
    private final int state;

    public CloudSwitchState(String switchName, int state) {
        this.switchName = switchName;
        this.state = state;
    }

    public String getSwitchName() {
        return switchName;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "CloudSwitchState{" + switchName + "=" + state + "}";
    }
}
