/*
 * Immutable pair of a nullable file path and nullable NoteData.
 */
package com.renlano.bradedor

import androidx.annotation.Keep
import com.renlano.common.databean.NoteData

@Keep
data class SellData(
    val convertFileAbsPath: String?,
    val noteData: NoteData?
)
