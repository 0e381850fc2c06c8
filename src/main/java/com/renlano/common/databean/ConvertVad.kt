/*
 * An immutable segment with a time span, text and role. @JvmOverloads lets Java callers omit
 * trailing arguments.
 */
package com.renlano.common.databean

data class ConvertVad @JvmOverloads constructor(
        val mStartTime: Long = 0,
        val mEndTime: Long = 0,
        val mText: String? = null,
        val mRoleId: Int = 0,
        val roleName: String? = null
)
