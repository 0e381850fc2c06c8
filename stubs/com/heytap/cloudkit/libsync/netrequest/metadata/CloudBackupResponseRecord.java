// Stand-in for the cloud SDK: one record the cloud accepted in a backup.
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudBackupResponseRecord {
    private String sysRecordId;
    private String sysUniqueId;
    private long sysVersion;
    private String sysRecordInfo;
    private String customRecordInfo;

    public String getSysRecordId() { return sysRecordId; }
    public void setSysRecordId(String value) { sysRecordId = value; }
    public String getSysUniqueId() { return sysUniqueId; }
    public void setSysUniqueId(String value) { sysUniqueId = value; }
    public long getSysVersion() { return sysVersion; }
    public void setSysVersion(long value) { sysVersion = value; }
    public String getSysRecordInfo() { return sysRecordInfo; }
    public void setSysRecordInfo(String value) { sysRecordInfo = value; }
    public String getCustomRecordInfo() { return customRecordInfo; }
    public void setCustomRecordInfo(String value) { customRecordInfo = value; }
}
