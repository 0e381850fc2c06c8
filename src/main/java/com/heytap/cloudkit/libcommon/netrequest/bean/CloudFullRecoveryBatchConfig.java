/*
 * Holds one server-sent batch-size rule for a given appId and container. It has no setters, so its
 * fields are filled only by Gson reflection as elements of CloudServerConfig's
 * fullRecoveryBatchSize list, and read by CloudServerConfig.getFullRecoveryBatchSize.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

@Keep
class CloudFullRecoveryBatchConfig {
    private String appId;
    private int batchSize;
    private String container;

    public CloudFullRecoveryBatchConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public String getContainer() {
        return container;
    }

    @Override
    public String toString() {
        return "CloudFullRecoveryBatchConfig{" +
                "appId='" + appId + '\'' +
                ", container='" + container + '\'' +
                ", batchSize='" + batchSize + '\'' +
                '}';
    }
}
