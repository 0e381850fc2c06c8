// Stand-in for the cloud SDK: one backup response page (accepted and refused records).
package com.heytap.cloudkit.libsync.netrequest.metadata;

import java.util.List;

public class CloudBackupResponseData {
    private List<CloudBackupResponseRecord> successRecords;
    private List<CloudBackupResponseErrorRecord> errorRecords;

    public List<CloudBackupResponseRecord> getSuccessRecords() { return successRecords; }
    public void setSuccessRecords(List<CloudBackupResponseRecord> value) { successRecords = value; }
    public List<CloudBackupResponseErrorRecord> getErrorRecords() { return errorRecords; }
    public void setErrorRecords(List<CloudBackupResponseErrorRecord> value) { errorRecords = value; }
}
