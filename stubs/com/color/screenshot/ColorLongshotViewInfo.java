// Stand-in for the older vendor platform's long-screenshot view info. It carries no fields here, so nothing is written to or read from the parcel.
package com.color.screenshot;

import android.os.Parcel;
import android.os.Parcelable;

public class ColorLongshotViewInfo implements Parcelable {
    public ColorLongshotViewInfo() {
    }

    public ColorLongshotViewInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ColorLongshotViewInfo> CREATOR = new Creator<ColorLongshotViewInfo>() {
        @Override
        public ColorLongshotViewInfo createFromParcel(Parcel in) {
            return new ColorLongshotViewInfo(in);
        }

        @Override
        public ColorLongshotViewInfo[] newArray(int size) {
            return new ColorLongshotViewInfo[size];
        }
    };
}
