package com.milelia.cloudkit.sync.bean.constant

/**
 * Result codes of a sync run, as kept in TipStatusManager. The 44xxx/46xxx/100003 codes are the
 * precondition failures RecordSyncChecker reports.
 */
object SyncErrorCode {
    const val RESULT_SUCCESS = 0
    const val RESULT_DEFAULT = -1
    const val RESULT_NETWORK_ERROR = 44105
    const val RESULT_NOT_LOGIN = 100003
    const val RESULT_NO_PERMISSION = 44100
    const val RESULT_NO_NETWORK = 44101
    const val RESULT_NETWORK_TYPE_MISMATCH = 44102
    const val RESULT_SWITCH_CLOSED = 44103
    const val RESULT_SWITCH_QUERY_ERROR = 44104
    const val RESULT_LOCAL_SPACE_NOT_ENOUGH = 44109
    const val RESULT_POWER_SAVE = 46000
    const val RESULT_LOW_BATTERY = 46001
    const val RESULT_LOW_BATTERY_CHARGING = 46002
    const val RESULT_TEMPERATURE_HIGH = 46003

    /**
     * Server sub codes after which a failed task may be tried again.
     */
    @JvmField
    val CAN_TRY_SERVER_ERROR_CODE: List<Int> = listOf(500, 502, 503, 504)
}
