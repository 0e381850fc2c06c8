/*
 * Declares the callbacks a backup run reports through: start and end of the metadata upload, with
 * per-record successes and errors, then start and end of the file upload, and a required onFinish
 * carrying the task id and result. Every other callback defaults to doing nothing.
 */
package com.milelia.cloudkit.sync.listener

import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord
import com.milelia.cloudkit.sync.bean.CloudSyncResult
import com.milelia.cloudkit.sync.bean.RecordTransferFile

interface IBackUpListener {
    /**
     * 结束执行
     */
    fun onFinish(taskId: String, result: CloudSyncResult)

    /**
     * 开始上传元数据
     */
    fun onStartUploadMetaData() {}

    /**
     * 上传元数据结束回调
     */
    fun onUploadMetaDataFinish(
        successData: List<CloudBackupResponseRecord>,
        errorData: List<CloudBackupResponseError>
    ) {
    }

    /**
     * 开始上传文件
     */
    fun onStartUploadFile() {}

    /**
     * 上传文件结束回调
     */
    fun onUploadFileFinish(list: List<RecordTransferFile>?) {}
}
