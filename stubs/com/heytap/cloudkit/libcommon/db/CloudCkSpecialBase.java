// Stand-in for the cloud SDK: the Room database of the SDK (transfer queue and key-value tables);
// its implementation is CloudCkSpecialBase_Impl. It also serves as the public store
// (CloudPublicBase), whose statistics table is not kept here.
package com.heytap.cloudkit.libcommon.db;

import com.heytap.cloudkit.libcommon.db.track.TrackDao;

public abstract class CloudCkSpecialBase extends CloudDataBase implements CloudPublicBase {
    private final TrackDao trackDao = new TrackDao();

    @Override
    public TrackDao getTrackDao() {
        return trackDao;
    }
}
