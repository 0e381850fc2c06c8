// Stand-in for the cloud SDK: one statistics record, read from the values a client inserts.
package com.heytap.cloudkit.libcommon.db.track;

import android.content.ContentValues;

public class CloudTrackEntity {
    public final ContentValues values;

    public CloudTrackEntity(ContentValues values) {
        this.values = values;
    }

    public static CloudTrackEntity parseContentValue(ContentValues values) {
        return new CloudTrackEntity(new ContentValues(values));
    }

    @Override
    public String toString() {
        return "CloudTrackEntity" + values;
    }
}
