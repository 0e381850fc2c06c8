// Stand-in for the vendor backup engine SDK: one public folder a plug-in asks the engine to move, with
// its source path on this phone, the path it is split at and the path it replaces on the other phone.
package com.oplus.backup.sdk.common.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplicationFileInfo implements Parcelable {
    public String mDataFileSrc;
    public String mDataFileSplit;
    public String mDataReplace;

    public ApplicationFileInfo() {
    }

    protected ApplicationFileInfo(Parcel in) {
        mDataFileSrc = in.readString();
        mDataFileSplit = in.readString();
        mDataReplace = in.readString();
    }

    public static final Creator<ApplicationFileInfo> CREATOR = new Creator<ApplicationFileInfo>() {
        @Override
        public ApplicationFileInfo createFromParcel(Parcel in) {
            return new ApplicationFileInfo(in);
        }

        @Override
        public ApplicationFileInfo[] newArray(int size) {
            return new ApplicationFileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDataFileSrc);
        dest.writeString(mDataFileSplit);
        dest.writeString(mDataReplace);
    }

    @Override
    public String toString() {
        return "ApplicationFileInfo(src=" + mDataFileSrc + ", split=" + mDataFileSplit + ", replace=" + mDataReplace + ")";
    }
}
