/*
 * Copies a local image file into the shared MediaStore images collection under DCIM/Recorder with
 * a random IMG_ name. The insert creates the entry, openOutputStream supplies the destination, and
 * the file bytes are streamed into it. Any exception only leaves the result false. The result is
 * then reported on the main thread: a long toast on success, or an error log on failure.
 */
package app.photoviewer

import android.annotation.SuppressLint
import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import com.zennevel.ui.PhotoViewerActivity
import com.stfalcon.imageviewer.R
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SaveToGalleryCoroutine(
    private val activity: PhotoViewerActivity,
    private val file: File
) {

    @SuppressLint("Recycle")
    suspend fun invoke() {
        val applicationContext = activity.applicationContext
        var isSuccess = false
        try {
            // The extension is whatever follows the last dot of the full path, so /a/photo.jpg
            // gives jpg. A path with no dot yields the whole path.
            val ext = file.absolutePath.split(".").last()
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${UUID.randomUUID()}.$ext")
                // The MIME type is built directly from the extension, so jpg gives image/jpg.
                put(MediaStore.Images.Media.MIME_TYPE, "image/$ext")
                put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM + File.separator + "Recorder"
                )
            }
            // A null insert result returns at once, so neither the toast nor the log runs.
            val contentUri: Uri =
                applicationContext.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                ) ?: return
            (applicationContext.contentResolver.openOutputStream(contentUri))?.let { outputStream ->
                file.inputStream().use { inputStream -> outputStream.use { inputStream.copyTo(it) } }
                // This is set only after the copy completes, so a null output stream also counts
                // as failure.
                isSuccess = true
            }
        } catch (e: Exception) {
            // isSuccess stays false, the failure is logged below
        }
        // The toast needs the main thread. The copy above runs in whatever context the caller
        // supplies.
        withContext(Dispatchers.Main) {
            if (isSuccess) {
                Toast.makeText(
                    applicationContext,
                    R.string.save_to_gallery_success,
                    Toast.LENGTH_LONG
                ).show()
            } else {
                Log.e("saveToGallery", "saveToGallery failed")
            }
        }
    }
}
