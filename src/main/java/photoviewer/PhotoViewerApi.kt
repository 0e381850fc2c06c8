/*
 * Starts the photo viewer activity for a result. start stores the config in pendingImages before
 * the launch, because the Intent carries no extras.
 */
package photoviewer

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import com.zennevel.ui.PhotoViewerActivity

/**
 * 图片预览库对外入口
 */
internal object PhotoViewerApi {

    @SuppressLint("StaticFieldLeak")
    internal var pendingImages: PhotoViewerConfig<Parcelable>? = null

    fun start(activity: AppCompatActivity, config: PhotoViewerConfig<Parcelable>, requestCode: Int) {
        pendingImages = config
        val intent = Intent(activity, PhotoViewerActivity::class.java)
        activity.startActivityForResult(intent, requestCode)
    }
}
