package com.renlano.browsefile.search.load.center.databean

/**
 * A recording as the system search index knows it: its media id and last-modified time (seconds),
 * which decide whether the index entry must be refreshed.
 */
data class SearchInsertBean(
    val id: Long,
    @Suppress("PropertyName") val date_modified: Long
)
