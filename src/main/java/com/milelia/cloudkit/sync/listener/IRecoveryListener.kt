package com.milelia.cloudkit.sync.listener

import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord
import com.milelia.cloudkit.sync.bean.CloudSyncResult
import com.milelia.cloudkit.sync.bean.RecordTransferFile

/**
 * 回调接口
 */
interface IRecoveryListener {
    /**
     * 回调结束，成功或失败都会回调
     */
    fun onFinish(cloudKitError: CloudSyncResult) {}

    /**
     * 开始恢复回调
     */
    fun onStartRecovery() {}

    /**
     * 请求元数据结束回调
     */
    fun onDownloadMetaDataFinish(success: Boolean, list: List<CloudMetaDataRecord>?) {}

    /**
     * 开始下载文件回调
     */
    fun onStartDownloadFile() {}

    /**
     * 下载文件结束回调
     */
    fun onDownloadFileFinish(
        successFiles: List<RecordTransferFile>?,
        failedFiles: List<RecordTransferFile>?
    ) {
    }
}
