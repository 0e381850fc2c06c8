package popview

import android.content.Context
import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.MarkMetaData
import com.renlano.record.draviria.PopPicture
import java.io.File
import java.io.FileOutputStream

/**
 * Model of the loading page: turns the chosen gallery pictures into picture marks. Each picture
 * is copied into the app's picture-mark folder and becomes a mark at its recording time.
 */
class PopViewLoadingViewModel : ViewModel() {

    val popPictures: MutableList<PopPicture> = ArrayList()

    /**
     * Runs off the main thread. A picture that can't be read is left out.
     */
    fun loadMarkData(context: Context, resultList: ArrayList<MarkMetaData>) {
        val dir = File(context.filesDir, "picture_mark")
        if (!dir.exists()) dir.mkdirs()
        popPictures.forEach { picture ->
            try {
                val file = File(dir, "mark_${System.currentTimeMillis()}_${resultList.size}.jpg")
                val input = context.contentResolver.openInputStream(picture.data) ?: return@forEach
                input.use { FileOutputStream(file).use { out -> it.copyTo(out) } }
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(file.absolutePath, options)
                resultList.add(MarkMetaData("", file.absolutePath, picture.recordTime, options.outWidth, options.outHeight))
            } catch (e: Exception) {
                DebugUtil.e(TAG, "loadMarkData error $e")
            }
        }
    }

    companion object {
        private const val TAG = "PopViewLoadingViewModel"
    }
}
