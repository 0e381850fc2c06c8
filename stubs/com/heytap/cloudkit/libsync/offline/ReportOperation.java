// Stand-in for the cloud SDK: an offline operation reported to the cloud.
package com.heytap.cloudkit.libsync.offline;

public enum ReportOperation {
    CLEAR("clear"),
    CLOSE_SWITCH("closeSwitch");

    private final String operator;

    ReportOperation(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }
}
