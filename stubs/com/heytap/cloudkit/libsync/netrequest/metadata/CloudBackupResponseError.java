// Stand-in for the cloud SDK: one refused backup record, as handed to the app.
package com.heytap.cloudkit.libsync.netrequest.metadata;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import java.util.List;

public class CloudBackupResponseError {
    private CloudKitError cloudKitError;
    private String sysRecordId;
    private List<String> errorOcloudIds;
    private String sysRecordInfo;
    private String customRecordInfo;

    public CloudKitError getCloudKitError() { return cloudKitError; }
    public void setCloudKitError(CloudKitError value) { cloudKitError = value; }
    public String getSysRecordId() { return sysRecordId; }
    public void setSysRecordId(String value) { sysRecordId = value; }
    public List<String> getErrorOcloudIds() { return errorOcloudIds; }
    public void setErrorOcloudIds(List<String> value) { errorOcloudIds = value; }
    public String getSysRecordInfo() { return sysRecordInfo; }
    public void setSysRecordInfo(String value) { sysRecordInfo = value; }
    public String getCustomRecordInfo() { return customRecordInfo; }
    public void setCustomRecordInfo(String value) { customRecordInfo = value; }
}
