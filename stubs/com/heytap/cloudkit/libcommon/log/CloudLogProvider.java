// Stand-in for the cloud SDK: a receiver for the SDK's console log lines.
package com.heytap.cloudkit.libcommon.log;

public interface CloudLogProvider {
    void log(int priority, String tag, String msg);
}
