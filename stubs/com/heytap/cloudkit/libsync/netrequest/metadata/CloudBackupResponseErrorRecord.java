// Stand-in for the cloud SDK: one record the cloud refused in a backup, as the server writes it.
package com.heytap.cloudkit.libsync.netrequest.metadata;

import java.util.List;

public class CloudBackupResponseErrorRecord {
    private int errorCode;
    private String errorMsg;
    private String sysRecordId;
    private List<String> errorOcloudIds;
    private String sysRecordInfo;
    private String customRecordInfo;

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int value) { errorCode = value; }
    public String getErrorMsg() { return errorMsg; }
    public void setErrorMsg(String value) { errorMsg = value; }
    public String getSysRecordId() { return sysRecordId; }
    public void setSysRecordId(String value) { sysRecordId = value; }
    public List<String> getErrorOcloudIds() { return errorOcloudIds; }
    public void setErrorOcloudIds(List<String> value) { errorOcloudIds = value; }
    public String getSysRecordInfo() { return sysRecordInfo; }
    public void setSysRecordInfo(String value) { sysRecordInfo = value; }
    public String getCustomRecordInfo() { return customRecordInfo; }
    public void setCustomRecordInfo(String value) { customRecordInfo = value; }
}
