/*
 * Parcelable event request config that wraps a platform-specific config chosen by
 * PlatformChecker.isOplus(), so exactly one of two delegate fields is filled. The constructor,
 * describeContents and writeToParcel each repeat the same check so that they reach the same
 * delegate. Only a Parcel constructor exists, so every instance comes from unmarshalling, normally
 * through CREATOR.
 */
package com.heytap.addon.eventhub.sdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import platform.PlatformChecker;

public class EventRequestConfig implements Parcelable {

    /**
     * Set by the constructor only when the platform check is false; it stays null otherwise.
     */
    public com.coloros.eventhub.sdk.aidl.EventRequestConfig coloredRequestConfig;

    /**
     * Set by the constructor only when the platform check is true; it stays null otherwise.
     */
    public com.oplus.eventhub.sdk.aidl.EventRequestConfig oplusRequestConfig;

    public static final Creator<EventRequestConfig> CREATOR = new Creator<EventRequestConfig>() {

        @Override
        public EventRequestConfig createFromParcel(Parcel source) {
            return new EventRequestConfig(source);
        }

        @Override
        public EventRequestConfig[] newArray(int size) {
            return new EventRequestConfig[size];
        }
    };

    public EventRequestConfig(Parcel parcel) {
        if (PlatformChecker.isOplus()) {
            oplusRequestConfig = new com.oplus.eventhub.sdk.aidl.EventRequestConfig(parcel);
        } else {
            coloredRequestConfig = new com.coloros.eventhub.sdk.aidl.EventRequestConfig(parcel);
        }
    }

    @Override
    public final int describeContents() {
        // Relies on PlatformChecker.isOplus() giving the same answer it gave at construction,
        // because only that branch's field was filled.
        if (PlatformChecker.isOplus()) {
            return oplusRequestConfig.describeContents();
        } else {
            return coloredRequestConfig.describeContents();
        }
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        if (PlatformChecker.isOplus()) {
            // The delegate writes its own format with nothing added by the wrapper, so the Parcel
            // constructor can hand the same bytes back to a delegate of the same type.
            oplusRequestConfig.writeToParcel(dest, flags);
        } else {
            coloredRequestConfig.writeToParcel(dest, flags);
        }
    }
}
