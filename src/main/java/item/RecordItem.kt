/*
 * A home-list row built from one media store audio row, with the media id as its id. PROJECTION
 * and fromCursor work as a pair: fromCursor reads the columns by position, so the cursor must be
 * queried with PROJECTION in this order.
 */
package item

import android.database.Cursor
import android.provider.MediaStore
import app.tips.RecordDragStates

/**
 * A recording read from the media store for the home list.
 */
class RecordItem : RecordDragStates(), BaseItem {
    override val id: Long
        get() = mediaId

    /**
     * Reordering PROJECTION shifts every field fromCursor fills, because fromCursor reads by index
     * 0 to 7.
     */
    companion object {
        /** Columns read for each row: _id, _data, _display_name, _size, date_modified, duration, relative_path, mime_type. */
        @JvmField
        val PROJECTION = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.RELATIVE_PATH,
            MediaStore.Audio.Media.MIME_TYPE
        )

        /**
         * Reads the cursor's current row only. The caller moves the cursor and closes it.
         */
        @JvmStatic
        fun fromCursor(cursor: Cursor, tabId: Int): RecordItem {
            return RecordItem().apply {
                mediaId = cursor.getLong(0)
                data = cursor.getString(1)
                displayName = cursor.getString(2)
                size = cursor.getLong(3)
                dateModified = cursor.getLong(4)
                mDuration = cursor.getLong(5)
                relativePath = cursor.getString(6)
                mimeType = cursor.getString(7)
                // The tab id becomes the group key. BrowseModel builds rows with tab 0 and then
                // overwrites the key with its query type.
                groupKey = tabId
                playFrom = "0"
            }
        }
    }
}
