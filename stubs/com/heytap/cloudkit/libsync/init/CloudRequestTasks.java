// Stand-in for the cloud SDK: the SDK's background request tasks. With no cloud server they only
// log that there is nothing to send.
package com.heytap.cloudkit.libsync.init;

import com.heytap.cloudkit.libcommon.log.CloudLogger;

public final class CloudRequestTasks implements Runnable {
    private final String name;

    public static final CloudRequestTasks INSTANCE = new CloudRequestTasks("request");
    public static final CloudRequestTasks initCheckTask = new CloudRequestTasks("initCheck");
    public static final CloudRequestTasks uploadTask = new CloudRequestTasks("upload");
    public static final CloudRequestTasks logoutTask = new CloudRequestTasks("logout");
    public static final CloudRequestTasks pushInitTask = new CloudRequestTasks("pushInit");

    private CloudRequestTasks(String name) {
        this.name = name;
    }

    @Override
    public void run() {
        CloudLogger.debug("CloudRequestTasks", name + ": no cloud server, nothing sent");
    }
}
