/*
 * Feeds the pager from PhotoViewerApi.pendingImages. The item count is its image list size, or 0
 * when it is absent, and each bind asks bigImageBinder to fill the holder's PhotoView. Every
 * created holder is kept so that detaching can reset each one.
 */
package app.photoviewer

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import photoviewer.PhotoViewerApi

internal class PhotoPagerAdapter(
) : RecyclerView.Adapter<PhotoPageViewHolder>() {

    val holders = mutableListOf<PhotoPageViewHolder>()

    override fun getItemCount(): Int =
        PhotoViewerApi.pendingImages?.images?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoPageViewHolder =
        PhotoPageViewHolder(parent).also { holders.add(it) }

    override fun onBindViewHolder(holder: PhotoPageViewHolder, position: Int) {
        // The reset comes first, so thumbnailBinder receives the old position before the holder
        // takes the new one.
        holder.reset()
        holder.boundPosition = position
        PhotoViewerApi.pendingImages?.bigImageBinder?.invoke(holder.photoView, position)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // After resetting, the list is cleared so the adapter keeps no references to the detached
        // holders.
        holders.forEach { it.reset() }
        holders.clear()
    }
}
