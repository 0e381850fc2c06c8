package app.browse.load

import android.database.Cursor

/**
 * Holds an optional cursor and a total plus counts for four record types.
 */
internal class RecordCount {

    var cursor: Cursor? = null

    var allRecordCount: Int = 0

    // 普通
    var standardRecordCount: Int = 0
    // 会议
    var meetingRecordCount:Int = 0
    // 访谈
    var interviewRecordCount:Int = 0
    // 通话
    var callRecordCount:Int = 0


    override fun toString(): String {
        // Values are joined with no separators and the cursor is left out, e.g.
        // allRecordCount5standardRecordCount3meetingRecordCount2...
        return "allRecordCount${allRecordCount}" +
            "standardRecordCount${standardRecordCount}" +
            "meetingRecordCount${meetingRecordCount}" +
            "interviewRecordCount${interviewRecordCount}" +
            "callRecordCount${callRecordCount}"
    }
}
