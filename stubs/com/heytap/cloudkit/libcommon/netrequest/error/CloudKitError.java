// Stand-in for the cloud SDK: the error value every SDK call reports. The constants are the ones the
// app and the present SDK classes name; bizErrorCode 0 is success.
package com.heytap.cloudkit.libcommon.netrequest.error;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudKitError implements Parcelable {
    public static final CloudKitError NO_ERROR = new CloudKitError(CloudBizError.SUCCESS, 0, "success");
    public static final CloudKitError ERROR_NOT_LOGIN = new CloudKitError(CloudBizError.NOT_LOGIN, 1001, "not login");
    public static final CloudKitError ERROR_REGION_NOT_SUPPORTED = new CloudKitError(CloudBizError.REGION_NOT_SUPPORTED, 1002, "region not supported");
    public static final CloudKitError ERROR_SERVER_SHUTDOWN = new CloudKitError(CloudBizError.SERVER_SHUTDOWN, 1003, "server shutdown");
    public static final CloudKitError ERROR_INPUT_PARAM = new CloudKitError(CloudBizError.INPUT_PARAM, 1004, "input param error");
    public static final CloudKitError ERROR_CALL_SERVICE = new CloudKitError(CloudBizError.CALL_SERVICE, 1005, "call service error");
    public static final CloudKitError ERROR_NOT_INIT_COMPLETE = new CloudKitError(CloudBizError.FAIL, 1006, "sdk not init");
    public static final CloudKitError ERROR_CONTEXT_NULL = new CloudKitError(CloudBizError.FAIL, 1007, "context is null");
    public static final CloudKitError ERROR_SINGLE_BACKUP_RECORD = new CloudKitError(CloudBizError.FAIL, 1008, "backup record error:%s");
    public static final CloudKitError ERROR_NETWORK = new CloudKitError(CloudBizError.NETWORK, 1009, "no cloud server");
    public static final CloudKitError IO_INPUT_PARAM = new CloudKitError(CloudBizError.INPUT_PARAM, 2001, "io input param error");
    public static final CloudKitError IO_BINDER_SERVICE_ERROR = new CloudKitError(CloudBizError.CALL_SERVICE, 2002, "io bind service error");
    public static final CloudKitError IO_CALL_SERVICE_ERROR = new CloudKitError(CloudBizError.CALL_SERVICE, 2003, "io call service error");
    public static final CloudKitError IO_APPLY_IPC_ERROR = new CloudKitError(CloudBizError.CALL_SERVICE, 2004, "io apply space ipc error");
    public static final CloudKitError IO_QUERY_IPC_ERROR = new CloudKitError(CloudBizError.CALL_SERVICE, 2005, "io query ipc error");
    public static final CloudKitError IO_NO_FIND_LOCAL_FILE = new CloudKitError(CloudBizError.NO_FIND_LOCAL_FILE, 2006, "local file not found");

    private int bizErrorCode;
    private int subServerErrorCode;
    private int bizSubErrorCode;
    private int innerErrorCode;
    private String errorMsg;

    public CloudKitError(CloudBizError bizError, int innerErrorCode, String errorMsg) {
        this.bizErrorCode = bizError.getCode();
        this.innerErrorCode = innerErrorCode;
        this.errorMsg = errorMsg;
    }

    protected CloudKitError(Parcel in) {
        bizErrorCode = in.readInt();
        subServerErrorCode = in.readInt();
        bizSubErrorCode = in.readInt();
        innerErrorCode = in.readInt();
        errorMsg = in.readString();
    }

    /** A copy of base whose message has args formatted into it. */
    public static CloudKitError createByFormat(CloudKitError base, Object... args) {
        CloudKitError error = base.copy();
        try {
            error.errorMsg = String.format(base.errorMsg, args);
        } catch (RuntimeException e) {
            error.errorMsg = base.errorMsg;
        }
        return error;
    }

    public CloudKitError copy() {
        CloudKitError error = new CloudKitError(CloudBizError.SUCCESS, innerErrorCode, errorMsg);
        error.bizErrorCode = bizErrorCode;
        error.subServerErrorCode = subServerErrorCode;
        error.bizSubErrorCode = bizSubErrorCode;
        return error;
    }

    public boolean isSuccess() {
        return bizErrorCode == CloudBizError.SUCCESS.getCode();
    }

    public int getBizErrorCode() { return bizErrorCode; }
    public int getSubServerErrorCode() { return subServerErrorCode; }
    public void setSubServerErrorCode(int code) { subServerErrorCode = code; }
    public int getBizSubErrorCode() { return bizSubErrorCode; }
    public void setBizSubErrorCode(int code) { bizSubErrorCode = code; }
    public int getInnerErrorCode() { return innerErrorCode; }
    public String getErrorMsg() { return errorMsg; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bizErrorCode);
        dest.writeInt(subServerErrorCode);
        dest.writeInt(bizSubErrorCode);
        dest.writeInt(innerErrorCode);
        dest.writeString(errorMsg);
    }

    public static final Creator<CloudKitError> CREATOR = new Creator<CloudKitError>() {
        @Override
        public CloudKitError createFromParcel(Parcel in) { return new CloudKitError(in); }

        @Override
        public CloudKitError[] newArray(int size) { return new CloudKitError[size]; }
    };

    @Override
    public String toString() {
        return "CloudKitError{bizErrorCode=" + bizErrorCode + ", subServerErrorCode=" + subServerErrorCode
                + ", bizSubErrorCode=" + bizSubErrorCode + ", innerErrorCode=" + innerErrorCode
                + ", errorMsg=" + errorMsg + "}";
    }
}
