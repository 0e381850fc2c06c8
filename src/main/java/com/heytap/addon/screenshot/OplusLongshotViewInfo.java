/*
 * Parcelable wrapper for long-screenshot view info that delegates to one of two platform classes,
 * chosen by PlatformChecker.isOplus(). Both constructors fill only the matching field, and
 * describeContents and writeToParcel forward to that same field. The check must therefore give the
 * same answer for the whole life of an instance. Parcels carry only the delegate's own format,
 * with no header from the wrapper.
 */
package com.heytap.addon.screenshot;

import android.os.Parcel;
import android.os.Parcelable;

import platform.PlatformChecker;

public class OplusLongshotViewInfo implements Parcelable {

    /**
     * Set by the constructors only when the platform check is true; null otherwise.
     */
    public com.oplus.screenshot.OplusLongshotViewInfo oplusViewInfo;

    /**
     * Set by the constructors only when the platform check is false; null otherwise.
     */
    public com.color.screenshot.ColorLongshotViewInfo colorViewInfo;

    public static final Creator<OplusLongshotViewInfo> CREATOR = new Creator<OplusLongshotViewInfo>() {

        @Override
        public OplusLongshotViewInfo createFromParcel(Parcel in) {
            return new OplusLongshotViewInfo(in);
        }

        @Override
        public OplusLongshotViewInfo[] newArray(int size) {
            return new OplusLongshotViewInfo[size];
        }
    };

    /**
     * Builds an empty delegate of the platform's type with its default contents.
     */
    public OplusLongshotViewInfo() {
        if (PlatformChecker.isOplus()) {
            oplusViewInfo = new com.oplus.screenshot.OplusLongshotViewInfo();
        } else {
            colorViewInfo = new com.color.screenshot.ColorLongshotViewInfo();
        }
    }

    /**
     * The delegate reads the parcel itself, so data written by writeToParcel on the same platform
     * round-trips through CREATOR.
     */
    public OplusLongshotViewInfo(Parcel in) {
        if (PlatformChecker.isOplus()) {
            oplusViewInfo = new com.oplus.screenshot.OplusLongshotViewInfo(in);
        } else {
            colorViewInfo = new com.color.screenshot.ColorLongshotViewInfo(in);
        }
    }

    @Override
    public final int describeContents() {
        if (PlatformChecker.isOplus()) {
            return oplusViewInfo.describeContents();
        } else {
            return colorViewInfo.describeContents();
        }
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Forwards to the delegate chosen at construction; with the other branch its field would
        // be null.
        if (PlatformChecker.isOplus()) {
            oplusViewInfo.writeToParcel(dest, flags);
        } else {
            colorViewInfo.writeToParcel(dest, flags);
        }
    }
}
