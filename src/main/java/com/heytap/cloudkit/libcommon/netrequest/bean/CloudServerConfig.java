/*
 * Gson-mapped server configuration holding request and log rate limits, a forbidden time window,
 * reporting switches, gzip and upload-concurrency settings, and shutdown flags. Fields without a
 * value in the JSON keep their Java defaults, such as isReport true and minUploadCount 300. The
 * one piece of logic, getFullRecoveryBatchSize, combines the server-sent fullRecoveryBatchSize
 * list with the appId from AppContextHolder.cloudConfig to choose a batch size per content type,
 * and falls back to 1.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloudkit.libcommon.config.CloudConfig;

import java.util.List;

import com.heytap.cloudkit.libcommon.log.CloudLogger;
import com.heytap.cloudkit.libcommon.app.AppContextHolder;

@Keep
public class CloudServerConfig {

    private final String TAG = "CloudServerConfig";

    public String payH5Url;

    public String albumDNS;

    public int switchRecheckSize;

    public int switchRecheckTime;

    /**
     * 客户端请求QPS控制
     */
    public ClientQps clientQps;
    /**
     * 客户端日志上传QPS控制
     */
    public ClientQps clientLogQps;

    /**
     * 客户端禁言configuration
     */
    public ClientForbidden clientForbidden;

    /**
     * 数据上报开关
     * true:数据正常上报
     * false:不进行数据上报
     */
    public boolean isReport = true;

    /**
     * Defaults to the same value as REPORT_MIN_COUNT; the two are declared separately and are not
     * linked.
     */
    public int minUploadCount = 300;

    public static final int REPORT_MIN_COUNT = 300;


    public int batchUploadCount;

    /**
     * 数据Gzip压缩
     */
    public Gzip gzip;

    /**
     * 分片上传并发数
     */
    public int parallelSliceCount;

    public int maxIoIdleConnections;

    /**
     * true：关闭 syncService
     */
    public boolean shutdownSyncService = false;


    public boolean temporaryShutDown = false;

    public TokenChecker tokenChecker;


    /**
     * 全量恢复每批次大小数量
     */
    @SerializedName("fullRecoveryBatchSize")
    private List<CloudFullRecoveryBatchConfig> cloudFullRecoveryBatchConfigs;

    public CloudServerConfig() {


    }

    /**
     * Returns the batch size of the first rule whose appId equals the configured appId and whose
     * container equals contentType. It returns 1 when contentType is empty, the list is null or
     * empty, the config or appId is missing, or no rule matches. For example, with appId a and the
     * rule {a, note, 20}, asking for note returns 20 and asking for photo returns 1.
     */
    public int getFullRecoveryBatchSize(String contentType) {
        if (TextUtils.isEmpty(contentType) || cloudFullRecoveryBatchConfigs == null || cloudFullRecoveryBatchConfigs.isEmpty()) {
            CloudLogger.info(TAG, "getFullRecoveryBatchSize empty module:" + contentType + ", " + cloudFullRecoveryBatchConfigs);
            return 1;
        }
        CloudConfig cloudConfig = AppContextHolder.cloudConfig;
        if (cloudConfig == null || cloudConfig.getAppId() == null) {
            CloudLogger.warn(TAG, "getCloudConfig is null or appId is null");
            return 1;
        }
        String appId = AppContextHolder.cloudConfig.getAppId();
        for (CloudFullRecoveryBatchConfig cloudFullRecoveryBatchConfig : cloudFullRecoveryBatchConfigs) {
            if (appId.equals(cloudFullRecoveryBatchConfig.getAppId()) && contentType.equals(cloudFullRecoveryBatchConfig.getContainer())) {
                // A matching rule with size 0 or less yields 1, and the break means later
                // duplicates are never checked. For example, with [{a, box, 0}, {a, box, 50}],
                // asking for box returns 1, not 50.
                if (cloudFullRecoveryBatchConfig.getBatchSize() > 0) {
                    return cloudFullRecoveryBatchConfig.getBatchSize();
                }
                CloudLogger.warn(TAG, "getFullRecoveryBatchSize cloudFullRecoveryBatchConfig 0 " + cloudFullRecoveryBatchConfig);
                break;
            }
        }
        return 1;
    }


    /**
     * Has no members, so Gson maps nothing into it, and the outer toString prints null in place of
     * this field.
     */
    public static final class TokenChecker {

    }

    /**
     * A pair of time and count values used for both clientQps and clientLogQps.
     */
    @Keep
    public static class ClientQps {
        public long time;
        public int count;

        public ClientQps() {
        }

        @Override
        public String toString() {
            return "ClientQps{" +
                    "time=" + time +
                    ", count=" + count +
                    '}';
        }
    }


    /**
     * A start and end time read from the server for the clientForbidden setting.
     */
    @Keep
    public static class ClientForbidden {
        public long startTime;
        public long endTime;

        public ClientForbidden() {
        }

        @Override
        public String toString() {
            return "ClientForbidden{" +
                    "startTime=" + startTime +
                    ", endTime=" + endTime +
                    '}';
        }
    }

    /**
     * Holds the gzip switch and a size value. No public constructor is declared, so Java supplies
     * a default one.
     */
    @Keep
    public static class Gzip {
        public boolean enable;
        public long size;

        @Override
        public String toString() {
            return "Gzip{" +
                    "enable=" + enable +
                    ", size=" + size +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "CloudServerConfig{" +
                "payH5Url='" + payH5Url + '\'' +
                ", albumDNS='" + albumDNS + '\'' +
                ", switchRecheckSize=" + switchRecheckSize +
                ", switchRecheckTime=" + switchRecheckTime +
                ", clientQps=" + clientQps +
                ", clientLogQps=" + clientLogQps +
                ", clientForbidden=" + clientForbidden +
                ", isReport=" + isReport +
                ", minUploadCount=" + minUploadCount +
                ", batchUploadCount=" + batchUploadCount +
                ", gzip=" + gzip +
                ", parallelSliceCount=" + parallelSliceCount +
                ", maxIoIdleConnections=" + maxIoIdleConnections +
                ", shutdownSyncService=" + shutdownSyncService +
                ", temporaryShutDown=" + temporaryShutDown +
                ", tokenChecker=" + null +
                ", fullRecoveryBatchSize=" + cloudFullRecoveryBatchConfigs +
                '}';
    }
}
