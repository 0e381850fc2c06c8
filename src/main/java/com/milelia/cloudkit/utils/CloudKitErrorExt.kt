/*
 * Interprets CloudKitError values for the sync flow: one method reduces an error to a single int
 * code, two decide whether sync may continue or be retried, and one formats the error for logs.
 * The decisions share a rule: a NETWORK error is recoverable only while an internet connection
 * exists, and a FAIL error only when its sub server code is in CAN_TRY_SERVER_ERROR_CODE.
 */
package com.milelia.cloudkit.utils

import android.content.Context
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.milelia.cloudkit.sync.RecordSyncChecker
import com.milelia.cloudkit.sync.bean.constant.SyncErrorCode
import com.renlano.base.BaseApplication

object CloudKitErrorExt {

    /**
     * 计算出最终的错误码
     */
    fun calFinalErrorCode(cloudKitError: CloudKitError?): Int {
        if (cloudKitError == null) {
            // A null error means the operation had no error, so it maps to the success code.
            return SyncErrorCode.RESULT_SUCCESS
        }
        var errorCode = cloudKitError.getBizErrorCode()
        // Codes not matched below are returned as the biz code itself; for example, a FAIL error
        // yields its sub server code instead.
        when (errorCode) {
            CloudBizError.FAIL.getCode() -> {
                errorCode = cloudKitError.getSubServerErrorCode()
            }
            CloudBizError.LIMIT_STOP.getCode() -> {
                errorCode = cloudKitError.getBizSubErrorCode()
            }
            CloudBizError.MANUAL_STOP.getCode() -> {
                errorCode = cloudKitError.getBizSubErrorCode()
            }
            CloudBizError.NETWORK.getCode() -> {
                // A network error with the connection still up maps to RESULT_NETWORK_ERROR; with
                // no connection it maps to a separate fixed code.
                errorCode = if (RecordSyncChecker.hasInternetConnect(BaseApplication.getAppContext())) {
                    SyncErrorCode.RESULT_NETWORK_ERROR
                } else {
                    //断网错误
                    44101
                }
            }
        }
        return errorCode
    }

    /**
     * 判断当前这个操作是否可以顺利继续走
     *
     * @return true 才表示正常走的流程。其他都需要结束
     */
    fun canContinueSyncProcess(cloudKitError: CloudKitError?, context: Context): Boolean {
        // A null error counts as success and lets the process continue, unlike canRetry, which
        // only takes a non-null error.
        cloudKitError?.let {
            when (it.getBizErrorCode()) {
                // A missing local file is treated like success, so the process continues.
                CloudBizError.SUCCESS.getCode(), CloudBizError.NO_FIND_LOCAL_FILE.getCode() -> return true
                CloudBizError.FAIL.getCode() -> {
                    //处于可以捕获的状态
                    return SyncErrorCode.CAN_TRY_SERVER_ERROR_CODE.contains(cloudKitError.getSubServerErrorCode())
                }
                CloudBizError.NETWORK.getCode() -> {
                    return RecordSyncChecker.hasInternetConnect(context)
                }
                else -> return false
            }
        }
        return true
    }

    /**
     * 判断当前任务是否可以重试
     *
     * @return true 表示可以重试
     */
    fun canRetry(cloudKitError: CloudKitError, context: Context): Boolean {
        // Unlike canContinueSyncProcess, SUCCESS and NO_FIND_LOCAL_FILE return false here, as does
        // every code other than NETWORK and FAIL.
        if (cloudKitError.getBizErrorCode() == CloudBizError.NETWORK.getCode()) {
            return RecordSyncChecker.hasInternetConnect(context)
        }
        if (cloudKitError.getBizErrorCode() == CloudBizError.FAIL.getCode()) {
            return SyncErrorCode.CAN_TRY_SERVER_ERROR_CODE.contains(cloudKitError.getSubServerErrorCode())
        }
        return false
    }

    fun logMessage(cloudKitError: CloudKitError?): String {
        return if (cloudKitError == null) {
            "[cloudKitError=null]"
        } else {
            val bizErrorCode = cloudKitError.getBizErrorCode()
            val subServerErrorCode = cloudKitError.getSubServerErrorCode()
            val innerErrorCode = cloudKitError.getInnerErrorCode()
            val errorMsg = cloudKitError.getErrorMsg()
            "[cloudKitError={bizErrorCode=$bizErrorCode}," +
                    "subServerErrorCode=$subServerErrorCode,innerErrorCode=$innerErrorCode,errorMsg=$errorMsg]"
        }
    }

}
