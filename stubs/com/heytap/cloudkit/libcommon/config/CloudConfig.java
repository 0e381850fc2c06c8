// Stand-in for the cloud SDK: the SDK configuration, made through the Builder. It only keeps the
// values; no server is contacted with them.
package com.heytap.cloudkit.libcommon.config;

import android.app.Application;

import com.heytap.cloudkit.libcommon.log.CloudLogProvider;

import java.util.ArrayList;
import java.util.List;

public class CloudConfig {
    private final Application application;
    private final String appId;
    private final String appPkgId;
    private final String appKey;
    private final String appSecretKey;
    private final String host;
    private final CloudEnv env;
    private final CloudLogLevel consoleLogLevel;
    private final boolean writeLogFile;
    private final CloudLogProvider cloudConsoleLogProvider;
    private final int parallelFileCount;
    private final int parallelSliceCount;
    private final int maxWaitFileCount;
    private final long minAvailableLocalSpace;
    private final int fileExpiredDay;
    private final List<String> cloudSupportRegionList;

    private CloudConfig(Builder builder) {
        application = builder.application;
        appId = builder.appId;
        appPkgId = builder.appPkgId;
        appKey = builder.appKey;
        appSecretKey = builder.appSecretKey;
        host = builder.host;
        env = builder.env;
        consoleLogLevel = builder.consoleLogLevel;
        writeLogFile = builder.writeLogFile;
        cloudConsoleLogProvider = builder.cloudConsoleLogProvider;
        parallelFileCount = builder.parallelFileCount;
        parallelSliceCount = builder.parallelSliceCount;
        maxWaitFileCount = builder.maxWaitFileCount;
        minAvailableLocalSpace = builder.minAvailableLocalSpace;
        fileExpiredDay = builder.fileExpiredDay;
        cloudSupportRegionList = builder.cloudSupportRegionList;
    }

    public Application getApplication() { return application; }
    public String getAppId() { return appId; }
    public String getAppPkgId() { return appPkgId; }
    public String getAppKey() { return appKey; }
    public String getAppSecretKey() { return appSecretKey; }
    public String getHost() { return host; }
    public CloudEnv getEnv() { return env; }
    public CloudLogLevel getConsoleLogLevel() { return consoleLogLevel; }
    public boolean isWriteLogFile() { return writeLogFile; }
    public CloudLogProvider getCloudConsoleLogProvider() { return cloudConsoleLogProvider; }
    public int getParallelFileCount() { return parallelFileCount; }
    public int getParallelSliceCount() { return parallelSliceCount; }
    public int getMaxWaitFileCount() { return maxWaitFileCount; }
    public long getMinAvailableLocalSpace() { return minAvailableLocalSpace; }
    public int getFileExpiredDay() { return fileExpiredDay; }
    public List<String> getCloudSupportRegionList() { return cloudSupportRegionList; }

    public static class Builder {
        private final Application application;
        private String appId = "";
        private String appPkgId = "";
        private String appKey = "";
        private String appSecretKey = "";
        private String host = "";
        private CloudEnv env = CloudEnv.RELEASE;
        private CloudLogLevel consoleLogLevel = CloudLogLevel.LEVEL_NONE;
        private boolean writeLogFile = false;
        private CloudLogProvider cloudConsoleLogProvider;
        private int parallelFileCount = 1;
        private int parallelSliceCount = 1;
        private int maxWaitFileCount = 0;
        private long minAvailableLocalSpace = 0;
        private int fileExpiredDay = 0;
        private List<String> cloudSupportRegionList = new ArrayList<>();

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setAppId(String value) { appId = value; return this; }
        public Builder setAppPkgId(String value) { appPkgId = value; return this; }
        public Builder setAppKey(String value) { appKey = value; return this; }
        public Builder setAppSecretKey(String value) { appSecretKey = value; return this; }
        public Builder setHost(String value) { host = value; return this; }
        public Builder setEnv(CloudEnv value) { env = value; return this; }
        public Builder setConsoleLogLevel(CloudLogLevel value) { consoleLogLevel = value; return this; }
        public Builder setWriteLogFile(boolean value) { writeLogFile = value; return this; }
        public Builder setCloudConsoleLogProvider(CloudLogProvider value) { cloudConsoleLogProvider = value; return this; }
        public Builder setParallelFileCount(int value) { parallelFileCount = value; return this; }
        public Builder setParallelSliceCount(int value) { parallelSliceCount = value; return this; }
        public Builder setMaxWaitFileCount(int value) { maxWaitFileCount = value; return this; }
        public Builder setMinAvailableLocalSpace(long value) { minAvailableLocalSpace = value; return this; }
        public Builder setFileExpiredDay(int value) { fileExpiredDay = value; return this; }
        public Builder setCloudSupportRegionList(List<String> value) {
            cloudSupportRegionList = value == null ? new ArrayList<>() : value;
            return this;
        }

        public CloudConfig build() {
            return new CloudConfig(this);
        }
    }
}
