// Stand-in for the cloud SDK: the public store, which also holds the statistics records.
package com.heytap.cloudkit.libcommon.db;

import com.heytap.cloudkit.libcommon.db.track.TrackDao;

public interface CloudPublicBase {
    TrackDao getTrackDao();
}
