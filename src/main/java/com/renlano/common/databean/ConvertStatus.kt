/*
 * Holds a recording's upload state and conversion state, both mutable and starting at their UNINIT
 * codes. Codes fall into ranges: 1000s for upload progress, 2000s for conversion steps, 3000s for
 * abort results, 4000s for no network, 5000s for upload rejections and 6000s for exceptions. As a
 * data class, two instances are equal only when both codes match.
 */
package com.renlano.common.databean

data class ConvertStatus(var uploadStatus: Int = UPLOAD_STATUS_UNINIT, var convertStatus: Int = CONVERT_STATUS_UNINIT) {
    companion object {
        /**
         * Upload codes leave gaps (1000, 1002, 1008), so compare against the named constants
         * rather than relying on order or adjacency.
         */
        const val UPLOAD_STATUS_UNINIT: Int = 1000
        const val UPLOAD_STATUS_UPLOADING: Int = 1002
        const val UPLOAD_STATUS_UPLOAD_SUC: Int = 1008
        const val UPLOAD_STATUS_UPLOAD_FAIL: Int = 1009
        const val UPLOAD_STATUS_UPLOAD_ABORT_SUC: Int = 1010

        /**
         * Pairs with CONVERT_STATUS_NO_NETWORK (4002); the two mark no network on the upload step
         * and the conversion step.
         */
        const val UPLOAD_STATUS_NO_NETWORK = 4001

        const val UPLOAD_STATUS_EXCEPTION = 5000
        const val UPLOAD_STATUS_UNSUPPORTED_FILE_FORMAT = 5001
        const val UPLOAD_STATUS_UNSUPPORTED_FILE_DURATION = 5002
        const val UPLOAD_STATUS_UNSUPPORTED_FILE_SIZE = 5003
        const val UPLOAD_STATUS_UNSUPPORTED_FILE_DURATION_ZERO = 5005


        const val CONVERT_STATUS_UNINIT: Int = 2000
        const val CONVERT_STATUS_INIT: Int = 2001

        const val CONVERT_STATUS_ADD_TASK_SUC: Int = 2002
        const val CONVERT_STATUS_ADD_TASK_FAIL: Int = 2003

        const val CONVERT_STATUS_QUERY_TASK: Int = 2004
        const val CONVERT_STATUS_QUERY_TASK_TIMEOUT: Int = 2005

        const val CONVERT_STATUS_QUERY_FAIL: Int = 2006
        const val CONVERT_STATUS_QUERY_SUC: Int = 2007

        const val CONVERT_STATUS_ABORTTASK_SUC: Int = 3001
        const val CONVERT_STATUS_ABORTTASK_FAIL: Int = 3002

        const val CONVERT_STATUS_NO_NETWORK = 4002

        const val EXCEPTION = 6000
        const val ENCRYPT_EXCEPTION = 6001
        const val JSONPARSE_EXCEPTION = 6002
        const val NETWORKERROR_EXCEPTION = 6003
        const val USERTIMEOUT_EXCEPTION = 6004

    }
}
