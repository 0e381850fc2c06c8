package search

/**
 * A recording found by the search page: the row data of [app.tips.RecordDragStates] plus what the
 * match highlights. colorIndex holds the matched positions of the title: in range mode one
 * [start, end) pair, in multi-range mode start/end pairs, otherwise single character positions.
 * The summary and transcription lines carry their own start/end pairs.
 */
class SearchResult : app.tips.RecordDragStates() {
    val id: Long
        get() = mediaId

    /** Title to show; null falls back to the display name. */
    var displayTitle: String? = null
    var colorIndex: ArrayList<Int> = ArrayList()
    var isRangeMatch = false
    var isMultiRangeMatch = false
    var summaryText: String? = null
    var summaryColorIndex: ArrayList<Int>? = null
    var convertText: String? = null
    var convertColorIndex: ArrayList<Int>? = null
    /** The text the summary was made from; the summary line shows only when it is present. */
    var originalText: String? = null

    override val titleText: String?
        get() = displayTitle ?: super.titleText

    override fun equals(other: Any?): Boolean {
        if (!super.equals(other) || other !is SearchResult) return false
        return displayTitle == other.displayTitle && colorIndex == other.colorIndex &&
                summaryText == other.summaryText && convertText == other.convertText
    }

    override fun hashCode(): Int = super.hashCode()
}
