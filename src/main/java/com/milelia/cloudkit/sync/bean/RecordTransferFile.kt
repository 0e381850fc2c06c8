package com.milelia.cloudkit.sync.bean

import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.renlano.common.databean.Record

/**
 * A recording paired with the cloud file that uploads or downloads its audio.
 */
class RecordTransferFile(
    val record: Record,
    val cloudIOFile: CloudIOFile
) {
    val cloudId: String?
        get() = cloudIOFile.cloudId

    val cacheUri: String?
        get() = cloudIOFile.cacheUri

    override fun toString(): String = "RecordTransferFile(cloudId=$cloudId, cacheUri=$cacheUri)"
}
