/*
 * Mark text and image data; the -1 defaults mean time or size is unset.
 */
package com.renlano.common.databean

data class MarkMetaData(
    var markText: String = "",
    var imagePath: String = "",
    var currentTimeMillis: Long = -1,
    var width: Int = -1,
    var height: Int = -1
)
