/*
 * Routes the app's image loads through one Coil ImageLoader, which the object's init registers
 * through a factory and which each helper fetches via imageLoader. The ImageView extensions cancel
 * the view's earlier request and enqueue a new one. The suspend helpers execute a request in place
 * and return a Drawable or Bitmap, or null on failure. Memory-cache keys come from
 * ImageLoadData.toString(); the rounded variants add the radius as an extra.
 */
package com.renlano.imageload

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.dispose
import coil.imageLoader
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.size.Size
import coil.transform.RoundedCornersTransformation
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.DensityUtil
import kotlin.coroutines.cancellation.CancellationException

object ImageLoaderUtils {


    /**
     * Network reads are disabled, and bitmaps are decoded as software RGB_565, which uses half the
     * bytes of ARGB_8888.
     */
    private val imageLoaderFactory = ImageLoaderFactory {
        DebugUtil.i(TAG, "newImageLoader confige")
        ImageLoader.Builder(BaseApplication.getAppContext())
            .crossfade(false)
            .allowHardware(false)
            .allowRgb565(true)
            .networkCachePolicy(CachePolicy.DISABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .memoryCache(
                MemoryCache.Builder(BaseApplication.getAppContext())
                    .maxSizePercent(MEM_CACHE_PERCENTAGE)
                    .build()
            ).build()
    }
    init {
        Coil.setImageLoader(imageLoaderFactory)
    }

    @JvmStatic
    fun ImageView.into(data: ImageLoadData) {
        // Cancels the view's in-flight request, so a slower earlier load cannot overwrite this
        // one.
        dispose()
        val src = data.src
        val loader=context.imageLoader
        ImageRequest.Builder(context)
            .data(src)
            .target(this)
            .memoryCacheKey(MemoryCache.Key(data.toString()))
            .size(data.width,data.height)
            .build()
            .let {
                loader.enqueue(it)
            }
    }

    /**
     * 大图使用
     */
    @JvmStatic
    fun ImageView.intoBigImage(data: ImageLoadData) {
        dispose()
        val src = data.src
        val loader=context.imageLoader
        ImageRequest.Builder(context)
            .data(src)
            .target(this)
            .memoryCacheKey(MemoryCache.Key(data.toString()))
            .size(Size.ORIGINAL)//实际大图尺寸
            .build()
            .let {
                loader.enqueue(it)
            }
    }


    @JvmStatic
    fun ImageView.intoRoundImage(data: ImageLoadData,rad:Float) {
        dispose()
        val src = data.src
        val loader=context.imageLoader
        ImageRequest.Builder(context)
            .data(src)
            .target(this)
            .memoryCacheKey(MemoryCache.Key(data.toString(), mapOf("roundRad" to rad.toString())))
            .apply {
                // When either dimension is not positive, no size is set and Coil works it out from
                // the target view.
                if(data.width>0&&data.height>0){
                    DebugUtil.i(TAG,"into round image width ${data.width} , height ${data.height} ")
                    size(data.width,data.height)
                }
            }
            .transformations(DensityUtil.dp2px(BaseApplication.getAppContext(),rad.toInt()).let {
                RoundedCornersTransformation(it.toFloat(), it.toFloat(), it.toFloat(), it.toFloat())
            })
            .build()
            .let {
                loader.enqueue(it)
            }
    }

    fun clearMemoryCache() {
        DebugUtil.e(TAG, "clearMemoryCache")
        val loader=BaseApplication.getAppContext().imageLoader
        loader.memoryCache?.clear()
    }

    /**
     * Matches only keys without extras, so entries stored by intoRoundImage or executeIcon stay in
     * the cache.
     */
    fun clearMemoryCacheByKey(data:ImageLoadData) {
        DebugUtil.e(TAG, "clearMemoryCacheByKey data:${data}")
        val loader=BaseApplication.getAppContext().imageLoader
        val memoryCacheKey = MemoryCache.Key(data.toString())
        loader.memoryCache?.remove(memoryCacheKey)
    }


    /**
     * 内部使用 不运行与主线程
     * 适用于需要将拿到的Drawable作为数据输出做处理
     */
    suspend fun executeIcon(data: ImageLoadData): Drawable? {
        return try {
            val request = ImageRequest.Builder(BaseApplication.getAppContext())
            request.data(data.src)
            // The extra is "2.0" and the transformation uses 2 dp, the same as
            // intoRoundImage(data, 2f), so both calls share cache entries.
            request.memoryCacheKey(MemoryCache.Key(data.toString(), mapOf("roundRad" to 2f.toString())))
            request.size(data.width,data.height)
            request.transformations(DensityUtil.dp2px(BaseApplication.getAppContext(),2).let {
                RoundedCornersTransformation(it.toFloat(), it.toFloat(), it.toFloat(), it.toFloat())
            })

            val loader=BaseApplication.getAppContext().imageLoader
            return loader.execute(request.build()).drawable

        } catch (e: CancellationException) {
            // Rethrown so that cancelling the coroutine still stops the caller; any other
            // exception yields null.
            throw e
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 内部使用 不在主线程使用，用于需求对Bitmap 进行操作的调用
     * 跟[into]的区别除了不指定[ImageView]外，不使用硬件位图
     */
    suspend fun getScaleBitmap(data: ImageLoadData): Bitmap? {
        return try {
            DebugUtil.i(TAG, "src: $data")

            val request = ImageRequest.Builder(BaseApplication.getAppContext())
                .data(data.src)
                .memoryCacheKey(MemoryCache.Key(data.toString()))
                .allowHardware(false)
                .apply {
                    // Unlike intoRoundImage, the size is always applied, with no check for
                    // positive values.
                    size(data.width,data.height)
                }
                .build()
            val loader=BaseApplication.getAppContext().imageLoader
            val result: ImageResult = loader.execute(request)
            val drawable = result.drawable
            DebugUtil.i(TAG, "drawable: $drawable")
            // Returns null when the result carries no drawable.
            return drawable?.toBitmap()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }
    private const val TAG = "ImageLoaderUtils"
    /**
     * The fraction passed to maxSizePercent, which is 5%.
     */
    private const val MEM_CACHE_PERCENTAGE = 0.05
}
