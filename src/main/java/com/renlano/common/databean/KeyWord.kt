/*
 * A keyword with its tfidfvalue weight for a record. mediaPath is marked transient.
 */
package com.renlano.common.databean

import androidx.annotation.Keep

@Keep
data class KeyWord (
    var name: String,
    var tfidfvalue: Float,
    var id: Int? = null,
    var recordId: Long = 0,
    @Transient var mediaPath: String = ""
)
