// Stand-in for the cloud SDK: the SDK's own transfer-speed listener.
package com.heytap.cloudkit.libcommon.netrequest.taphttp;

public interface CloudSpeedListener {
    void downSpeedCallback(double speed, double averageSpeed);

    void upSpeedCallback(double speed, double averageSpeed);
}
