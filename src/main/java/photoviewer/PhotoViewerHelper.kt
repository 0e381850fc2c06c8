/*
 * Opens the photo viewer for a list of PhotoViewerData items. Each item's src() is wrapped in a
 * 720 by 1080 ImageLoadData, whose indexes match the data list. The config's lambdas then load,
 * clear or key an image by page index, and getOrNull turns an index out of range into a no-op.
 * Both entry points hand the config to PhotoViewerApi.start. updateImageView later changes that
 * same pending config in place.
 */
package photoviewer

import android.app.Activity
import android.content.Context
import android.os.Parcelable
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import annotation.Command
import com.zennevel.ui.PhotoViewerActivity
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.task.ActivityTaskUtils
import com.renlano.imageload.ImageLoadData
import com.renlano.imageload.ImageLoaderUtils
import com.renlano.imageload.ImageLoaderUtils.intoBigImage
import com.renlano.modulerouter.photoviewer.PhotoViewerData

/**
 * 图片预览类
 */
object PhotoViewerHelper {
    /**
     * 弹出图片浏览器。<br></br>
     * 如果图片浏览器已在栈顶，则不再弹出
     * @param context 上下文
     * @param data 大图对象列表
     * @param startPosition 开始位置
     * @param targetView 小图
     * @param listener 页面改变回调，里面的参数是当前图片查看器正在查看的大图对象
     */
    @Command("startWithBigImage")
    fun <T : PhotoViewerData> startWithBigImage(context: Context?, data: List<T>, startPosition: Int, targetView: ImageView?, listener: ((T?) -> Unit)?) {
        // Nothing opens if the context is not an AppCompatActivity, null included, or if a
        // PhotoViewerActivity is already at the top of its task, so viewers do not stack.
        if (context !is AppCompatActivity) return
        val topActivity = ActivityTaskUtils.topActivity((context as Activity).taskId)
        if (topActivity is PhotoViewerActivity) {
            return
        }
        val imageLoadDataList = ArrayList<ImageLoadData?>(data.size)
        for (image in data) {
            imageLoadDataList.add(ImageLoadData(image.src(), 720, 1080))
        }
        // Only this path clears the whole memory cache before the launch.
        ImageLoaderUtils.clearMemoryCache()
        // Uses the fixed request code 1001. showIndicator and allowDismiss keep their defaults of
        // true.
        PhotoViewerApi.start(
            context,
            PhotoViewerConfig(
                data,
                bigImageBinder = { imageView: ImageView, index: Int ->
                    imageLoadDataList.getOrNull(index)?.let { imageView.intoBigImage(it) }
                },
                thumbnailBinder = { imageView: ImageView, index: Int ->
                    imageView.setImageDrawable(null)
                    imageView.setImageBitmap(null)
                    imageLoadDataList.getOrNull(index)?.let { ImageLoaderUtils.clearMemoryCacheByKey(it) }
                },
                startPosition = startPosition,
                pageListener = { index: Int ->
                    listener?.invoke(data.getOrNull(index))
                },
                targetView = targetView,
                pageKeyProvider = { index: Int -> imageLoadDataList.getOrNull(index)?.src }
            ),
            1001
        )
    }

    /**
     * 弹出图片浏览器，支持勾选。<br></br>
     * @param context 上下文
     * @param data 大图列表
     * @param targetView 小图
     * @param requestCode 请求码
     * @param listener 选择回调，参数是选中的第一张图片
     */
    @Command("startWithMultiPictureSelect")
    fun <T : PhotoViewerData> startWithMultiPictureSelect(context: AppCompatActivity, data: List<T>, targetView: ImageView?, requestCode: Int, listener: ((T?) -> Unit)?) {
        // Unlike startWithBigImage, this path does not check the top activity or clear the cache,
        // and it uses the caller's request code.
        val imageLoadDataList = ArrayList<ImageLoadData?>(data.size)
        for (image in data) {
            imageLoadDataList.add(ImageLoadData(image.src(), 720, 1080))
        }
        PhotoViewerApi.start(
            context,
            PhotoViewerConfig(
                data,
                bigImageBinder = { imageView: ImageView?, index: Int ->
                    imageLoadDataList.getOrNull(index)?.let {
                        // The lambda takes a nullable ImageView, so a null view loads nothing.
                        if (imageView != null) {
                            imageView.intoBigImage(it)
                        }
                    }
                },
                thumbnailBinder = { imageView: ImageView, index: Int ->
                    imageView.setImageDrawable(null)
                    imageView.setImageBitmap(null)
                    imageLoadDataList.getOrNull(index)?.let { ImageLoaderUtils.clearMemoryCacheByKey(it) }
                },
                allowDismiss = false,
                targetView = targetView,
                selectionListener = { result: List<Parcelable> ->
                    val selectedList = ArrayList<T>(result.size)
                    for (image in result) {
                        // Each selected Parcelable is cast back to T. Only the first one reaches
                        // listener, or null when the selection is empty.
                        selectedList.add(image as T)
                    }

                    val first = selectedList.firstOrNull()
                    listener?.invoke(first)
                },
                pageKeyProvider = { index: Int -> imageLoadDataList.getOrNull(index)?.src }
            ),
            requestCode
        )
        // Counted after the start call, in this path only.
        BuryingPoint.showPhotoViewerNumber()
    }

    /**
     * 更新小图，如果有页面配置，则更新[PhotoViewerConfig.targetView]
     */
    @Command("updateImageView")
    @JvmStatic
    fun updateImageView(targetView: ImageView?) {
        // Does nothing when no config is pending. Otherwise it replaces targetView on the config
        // object the viewer was started with.
        PhotoViewerApi.pendingImages?.targetView = targetView
    }
}
