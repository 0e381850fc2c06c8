/*
 * Parcelable bundle of shared-memory holders and a string-keyed parameter map, tagged with a
 * random UUID when built with no arguments. writeToParcel writes the list and then the map, and
 * the Parcel constructor reads them back in that order before passing the map to
 * PackageHelper.normalize. Both collections are final and filled in place, so callers add entries
 * rather than replace them.
 */
package com.oplus.rensalia.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.UUID;

import paramutil.PackageHelper;

public class ConfigPackage implements Parcelable {
    /**
     * Written and read as a typed list, so element order is kept across a parcel round trip.
     */
    public final ArrayList<ShareMemoryHolder> shareMemories = new ArrayList<>();
    public final ParamPackage params = new ParamPackage();

    public ConfigPackage() {
        // Each instance gets a new random UUID string, 36 characters in hex groups of 8-4-4-4-12,
        // which is stored in params under package::config_uuid.
        String uuid = UUID.randomUUID().toString();
        if ((Object) uuid instanceof IBinder) {
            String className = "";
            try {
                className = ((IBinder) (Object) uuid).getInterfaceDescriptor();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            params.map.put("package::config_uuid", uuid);
            params.map.put("package::config_uuid::class",
                    className + "$Stub");

        } else if ((Object) uuid instanceof Parcelable) {
            params.map.put("package::config_uuid", uuid);
        } else {
            params.map.put("package::config_uuid", String.valueOf(uuid));
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // List first, then map: this order must match the reads in the Parcel constructor.
        dest.writeTypedList(shareMemories);
        dest.writeMap(params.map);
    }

    public static final Creator<ConfigPackage> CREATOR = new Creator<ConfigPackage>() {
        @Override
        public ConfigPackage createFromParcel(Parcel source) {
            return new ConfigPackage(source);
        }

        @Override
        public ConfigPackage[] newArray(int size) {
            return new ConfigPackage[size];
        }
    };

    /**
     * Used by CREATOR; it skips the no-argument constructor, so no new UUID is made and params
     * holds only what was parceled.
     */
    public ConfigPackage(Parcel source) {
        source.readTypedList(shareMemories, ShareMemoryHolder.CREATOR);
        source.readMap(params.map, null);
        // Runs after the raw map is read, so whatever normalize changes applies before callers see
        // params.
        PackageHelper.normalize(params.map);
    }
}
