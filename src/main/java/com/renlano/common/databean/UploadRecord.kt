package com.renlano.common.databean

/**
 * One block of a file upload in progress (table "upload"): the file's id, the upload url, the byte
 * range, its etag and the block's sequence number.
 */
data class UploadRecord(
    var mOnlyId: String? = null,
    var mUrl: String? = null,
    var mFileStartRange: Long = 0L,
    var mFileEndRange: Long = 0L,
    var mETag: String? = null,
    var mSeqNumber: Int = 0
)
