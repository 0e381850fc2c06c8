/*
 * Each page is a full-size FrameLayout whose only child is a PhotoView, set up from
 * PhotoViewerApi.pendingImages when the holder is created. boundPosition records the page last
 * bound. reset passes the PhotoView and that position to thumbnailBinder before the holder is
 * rebound or dropped.
 */
package app.photoviewer

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zennevel.photoview.PhotoView
import photoviewer.PhotoViewerApi

internal class PhotoPageViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    FrameLayout(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
) {

    // This lookup relies on the PhotoView added in init being child 0.
    val photoView by lazy { (itemView as ViewGroup).getChildAt(0) as PhotoView }

    init {
        val photoView =
            PhotoView(itemView.context).apply {
                // When nothing is pending, the view is disabled and uses FIT_CENTER.
                isEnabled = PhotoViewerApi.pendingImages?.showIndicator ?: false
                scaleType = PhotoViewerApi.pendingImages?.scaleType ?: ImageView.ScaleType.FIT_CENTER
            }
        (itemView as ViewGroup).addView(
            photoView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    // -1 means the holder was never bound, and reset does nothing then.
    var boundPosition: Int = -1

    fun reset() {
        if (boundPosition >= 0) {
            PhotoViewerApi.pendingImages?.let {
                it.thumbnailBinder?.invoke(photoView, boundPosition)
            }
        }
    }
}
