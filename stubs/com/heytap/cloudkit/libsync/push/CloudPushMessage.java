// Stand-in for the cloud SDK: a cloud push message, parsed from its JSON.
package com.heytap.cloudkit.libsync.push;

public class CloudPushMessage {
    public enum HandleType {
        SYNC,
        FULL_SYNC
    }

    private String channel;
    private String op;
    private String module;
    private String zone;
    private transient HandleType handleType;

    public String getChannel() { return channel; }
    public String getOp() { return op; }
    public String getModule() { return module; }
    public String getZone() { return zone; }
    public HandleType getHandleType() { return handleType; }
    public void setHandleType(HandleType handleType) { this.handleType = handleType; }
}
