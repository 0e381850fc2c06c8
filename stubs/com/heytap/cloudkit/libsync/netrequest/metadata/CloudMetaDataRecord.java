// Stand-in for the cloud SDK: one metadata record as sent to and received from the cloud.
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudMetaDataRecord {
    private String sysRecordId;
    private String sysUniqueId;
    private String sysRecordType;
    private long sysVersion;
    private String sysStatus;
    private String operatorType;
    private String fields;
    private long sysCreateTime;
    private long sysUpdateTime;

    public String getSysRecordId() { return sysRecordId; }
    public void setSysRecordId(String value) { sysRecordId = value; }
    public String getSysUniqueId() { return sysUniqueId; }
    public void setSysUniqueId(String value) { sysUniqueId = value; }
    public String getSysRecordType() { return sysRecordType; }
    public void setSysRecordType(String value) { sysRecordType = value; }
    public long getSysVersion() { return sysVersion; }
    public void setSysVersion(long value) { sysVersion = value; }
    public String getSysStatus() { return sysStatus; }
    public void setSysStatus(String value) { sysStatus = value; }
    public String getOperatorType() { return operatorType; }
    public void setOperatorType(String value) { operatorType = value; }
    public String getFields() { return fields; }
    public void setFields(String value) { fields = value; }
    public long getSysCreateTime() { return sysCreateTime; }
    public void setSysCreateTime(long value) { sysCreateTime = value; }
    public long getSysUpdateTime() { return sysUpdateTime; }
    public void setSysUpdateTime(long value) { sysUpdateTime = value; }

    @Override
    public String toString() {
        return "CloudMetaDataRecord{sysRecordId=" + sysRecordId + ", sysVersion=" + sysVersion
                + ", operatorType=" + operatorType + "}";
    }
}
