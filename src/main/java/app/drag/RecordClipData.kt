/*
 * Packs records into a single ClipData holding one content URI per record, or returns null for an
 * empty list.
 */
package app.drag

import android.content.ClipData
import android.content.ClipDescription
import android.net.Uri
import com.renlano.common.databean.Record
import com.renlano.common.db.MediaDBUtils

object RecordClipData {
    @JvmStatic
    fun buildClipData(list: List<Record>): ClipData? {
        var clipData: ClipData? = null
        val range: Iterator<Record> = list.iterator()
        while (true) {
            if (!range.hasNext()) break
            val record = range.next()
            val uri: Uri = MediaDBUtils.genUri(record.id)
            // The first record creates the clip with the label Recorder and a plain-text MIME
            // type, and each later record is appended, so three records give itemCount 3.
            if (clipData == null) {
                clipData = ClipData("Recorder", arrayOf<String>(ClipDescription.MIMETYPE_TEXT_PLAIN), ClipData.Item(uri))
            } else {
                clipData.addItem(ClipData.Item(uri))
            }
        }
        return clipData
    }
}
