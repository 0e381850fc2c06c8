package com.renlano.common.databean

import androidx.annotation.Keep

/**
 * A summary note kept for a recording (table "note"), linked by the media id.
 */
@Keep
data class NoteData(
    var noteId: String? = null,
    var mediaId: String? = null,
    var mediaPath: String? = null,
    var noteContent: String? = null,
    var updateTime: Long = 0L
)
