// Stand-in for the cloud SDK: the business error kinds a CloudKitError carries.
package com.heytap.cloudkit.libcommon.netrequest.error;

public enum CloudBizError {
    SUCCESS(0),
    FAIL(1),
    NETWORK(2),
    LIMIT_STOP(3),
    MANUAL_STOP(4),
    NO_FIND_LOCAL_FILE(5),
    NOT_LOGIN(6),
    REGION_NOT_SUPPORTED(7),
    SERVER_SHUTDOWN(8),
    INPUT_PARAM(9),
    CALL_SERVICE(10);

    private final int code;

    CloudBizError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
