// Stand-in for the cloud SDK: a request for cloud space before an upload.
package com.heytap.cloudkit.libsync.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudApplySpaceRequest implements Parcelable {
    public String requestId;
    public long size;

    public CloudApplySpaceRequest() {
    }

    protected CloudApplySpaceRequest(Parcel in) {
        requestId = in.readString();
        size = in.readLong();
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        dest.writeLong(size);
    }

    public static final Creator<CloudApplySpaceRequest> CREATOR = new Creator<CloudApplySpaceRequest>() {
        @Override
        public CloudApplySpaceRequest createFromParcel(Parcel in) { return new CloudApplySpaceRequest(in); }

        @Override
        public CloudApplySpaceRequest[] newArray(int size) { return new CloudApplySpaceRequest[size]; }
    };
}
