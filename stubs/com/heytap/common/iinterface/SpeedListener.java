// Stand-in for the vendor HTTP library: the listener its speed dispatcher calls with measured speeds.
package com.heytap.common.iinterface;

public interface SpeedListener {
    void downSpeedCallback(double speed, double averageSpeed);

    void upSpeedCallback(double speed, double averageSpeed);
}
