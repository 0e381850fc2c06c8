package filter

/**
 * Pieces of the media query that lists recordings: the record-type filters, the quoted relative
 * paths of an IN list, and the audio MIME types bound to its placeholders.
 */
object FilterUtils {
    private const val RECORDINGS_RELATIVE_DIR = "Music/Recordings/"

    /** The audio types a recording can have; six, for the six placeholders of the query. */
    @JvmField
    val mimeTypeArgs: Array<String> = arrayOf(
        "audio/mpeg", "audio/amr", "audio/amr-wb", "audio/aac", "audio/aac-adts", "audio/x-wav"
    )

    /** Adds every record-type filter: 1 standard, 2 interview, 3 meeting, 4 call. */
    @JvmStatic
    fun addAllFilters(filters: MutableList<Int>) {
        filters.addAll(listOf(1, 2, 3, 4))
    }

    /** A relative path as an entry of an SQL IN list. */
    @JvmStatic
    fun relativePath(path: String): String = "'" + path.replace("'", "''") + "'"

    /** The IN-list entry of the recordings folder with the given title, e.g. "Call Recordings". */
    @JvmStatic
    fun titleClause(title: String): String = relativePath("$RECORDINGS_RELATIVE_DIR$title/")
}
