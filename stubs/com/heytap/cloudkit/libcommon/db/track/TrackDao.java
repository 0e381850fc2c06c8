// Stand-in for the cloud SDK: the statistics records of the public store. There is no cloud server
// to send statistics to, so a record is only logged and no row is written (insert answers -1).
package com.heytap.cloudkit.libcommon.db.track;

import com.heytap.cloudkit.libcommon.log.CloudLogger;

public final class TrackDao {
    public long insert(CloudTrackEntity entity) {
        CloudLogger.debug("TrackDao", "track " + entity);
        return -1;
    }
}
