// Stand-in for the cloud SDK: the transfer speed limiter. Nothing is transferred here, so it only
// keeps the share of the bandwidth the app asked for.
package com.heytap.cloudkit.libsync.io.limit;

public final class CloudSpeedLimitController {
    private static final CloudSpeedLimitController INSTANCE = new CloudSpeedLimitController();

    /** Share of the bandwidth the app allows; 0 = no limit. */
    private volatile double appLimit = 0;

    private CloudSpeedLimitController() {
    }

    public static CloudSpeedLimitController getInstance() {
        return INSTANCE;
    }

    public void setAppSpeedLimiter(double alpha) {
        appLimit = alpha;
    }

    public void cancelAppSpeedLimiter() {
        appLimit = 0;
    }

    public double getAppSpeedLimit() {
        return appLimit;
    }
}
