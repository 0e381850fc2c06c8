// Stand-in for the cloud SDK: app-level settings fixed at init (application, debug flag, network).
package com.heytap.cloudkit.libcommon.config;

import android.app.Application;

public class CloudAppConfig {
    public static final class Holder {
        public static final CloudAppConfig INSTANCE = new CloudAppConfig();

        private Holder() {
        }
    }

    public volatile Application application;
    public volatile boolean debug;
    public volatile CloudNetworkConfig networkConfig;

    /** Whether statistics records are still wanted. */
    public volatile boolean trackEnabled = true;

    public void setTrackEnabled(boolean enabled) {
        trackEnabled = enabled;
    }

    public void setup(Application application, boolean debug) {
        this.application = application;
        this.debug = debug;
    }
}
