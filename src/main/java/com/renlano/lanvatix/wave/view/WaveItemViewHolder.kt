/*
 * Opens the photo viewer when a mark with a picture path is tapped. The viewer shows every mark
 * whose file exists and starts at the tapped one. The holder registers itself as the item view's
 * mark listener at construction.
 */
package com.renlano.lanvatix.wave.view

import adapter.WaveAdapter
import adapter.WaveMarkAdapter
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import app.photoviewer.bridge.PhotoViewerLauncher
import com.renlano.common.databean.markdata.MarkDataBean

class WaveItemViewHolder<T : WaveItemView>(private val adapter: WaveAdapter, private val waveItemView: T) :
    RecyclerView.ViewHolder(waveItemView), WaveItemView.OnMarkClickListener {

    init {
        waveItemView.setMarkOnClickListener(this)
    }

    override fun onMarkClick(markDataBean: MarkDataBean) {
        if(!TextUtils.isEmpty(markDataBean.pictureFilePath)) {
            val imageList: ArrayList<MarkDataBean> = ArrayList()
            (adapter as WaveMarkAdapter).marks?.forEach {
                if(it.fileExists()) {
                    imageList.add(it)
                }
            }
            // This is -1 when the tapped mark's file is missing, because the mark was filtered out
            // above.
            val index: Int = imageList.indexOf(markDataBean)
            PhotoViewerLauncher.startWithBigImage(
                waveItemView.context,
                imageList,
                index,
                null,
                null
            )
        }
    }
}
