/*
 * Parcelable frame container holding a list of FrameUnit entries, a parameter map and a raw
 * attribute map. writeToParcel writes units, then params, then attributes, and the Parcel
 * constructor reads them back in the same order. It normalizes params before reading attributes.
 */
package com.oplus.rensalia.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import paramutil.PackageHelper;

public class FramePackage implements Parcelable {

    public final ArrayList<FrameUnit> frameUnits = new ArrayList<>();
    public final ParamPackage params = new ParamPackage();
    /**
     * Raw HashMap with no type arguments, so any keys and values that Parcel can write may be put
     * in it.
     */
    public final HashMap attributes = new HashMap<>();

    public FramePackage() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(frameUnits);
        dest.writeMap(params.map);
        // These three writes must keep the order of the three reads in the Parcel constructor, or
        // each read would consume another field's bytes.
        dest.writeMap(attributes);
    }

    public static final Creator<FramePackage> CREATOR = new Creator<FramePackage>() {

        @Override
        public FramePackage createFromParcel(Parcel source) {
            return new FramePackage(source);
        }

        @Override
        public FramePackage[] newArray(int size) {
            return new FramePackage[size];
        }
    };

    public FramePackage(Parcel source) {
        source.readTypedList(frameUnits, FrameUnit.CREATOR);
        source.readMap(params.map, null);
        PackageHelper.normalize(params.map);
        // Unlike params, attributes are read with this class's loader, so Parcelable values of app
        // classes can be rebuilt, and they are not normalized.
        source.readMap(attributes, getClass().getClassLoader());
    }
}
