package com.milelia.cloudkit.sync

object SyncDataConstants {
    /** Module and zone of the recordings in the cloud. */
    const val MODULE_RECORDER = "record"
    const val ZONE_RECORDER = "record"

    /**
     * Page of the cloud privacy statement. The address is not in this code base; an empty URI
     * makes the link open nothing.
     */
    const val CLOUD_PRIVACY_URL = ""
}
