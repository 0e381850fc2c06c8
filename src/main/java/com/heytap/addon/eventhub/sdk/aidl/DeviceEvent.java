/*
 * Parcelable event type that holds no state of its own: reading it from a parcel hands the parcel
 * to one of two platform event classes, chosen by PlatformChecker.isOplus(), and then drops the
 * result.
 */
package com.heytap.addon.eventhub.sdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import platform.PlatformChecker;

public class DeviceEvent implements Parcelable {

    /**
     * Android uses this creator when unmarshalling: each read builds a new wrapper through the
     * Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Creator<DeviceEvent> CREATOR = new Creator<DeviceEvent>() {

        @Override
        public DeviceEvent createFromParcel(Parcel source) {
            return new DeviceEvent(source);
        }

        @Override
        public DeviceEvent[] newArray(int size) {
            return new DeviceEvent[size];
        }
    };

    public DeviceEvent(Parcel parcel) {
        // The platform event is read from the parcel but not kept.
        if (PlatformChecker.isOplus()) {
            new com.oplus.eventhub.sdk.aidl.DeviceEvent(parcel);
        } else {
            new com.coloros.eventhub.sdk.aidl.DeviceEvent(parcel);
        }
    }

    @Override
    public final int describeContents() {
        // Zero declares no file descriptors among the parcel contents.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {

    }
}
