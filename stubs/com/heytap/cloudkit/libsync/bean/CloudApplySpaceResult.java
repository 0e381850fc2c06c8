// Stand-in for the cloud SDK: the answer to a space request.
package com.heytap.cloudkit.libsync.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class CloudApplySpaceResult implements Parcelable {
    public final CloudKitError cloudKitError;

    public CloudApplySpaceResult(CloudKitError cloudKitError) {
        this.cloudKitError = cloudKitError;
    }

    protected CloudApplySpaceResult(Parcel in) {
        cloudKitError = in.readParcelable(CloudKitError.class.getClassLoader());
    }

    public CloudKitError getCloudKitError() { return cloudKitError; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(cloudKitError, flags);
    }

    public static final Creator<CloudApplySpaceResult> CREATOR = new Creator<CloudApplySpaceResult>() {
        @Override
        public CloudApplySpaceResult createFromParcel(Parcel in) { return new CloudApplySpaceResult(in); }

        @Override
        public CloudApplySpaceResult[] newArray(int size) { return new CloudApplySpaceResult[size]; }
    };
}
