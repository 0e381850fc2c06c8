/*
 * Animates the shared value EditWaveItemView.V on the main looper: message 1 raises it by 0.1
 * every 60 ms until it reaches half of R.dimen.dp1, message 2 lowers it toward the same threshold,
 * and each step asks the view to redraw. Holding the view weakly means that messages arriving
 * after the view is gone are ignored.
 */
package com.renlano.editrecord.views.wave

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.renlano.common.R
import java.lang.ref.WeakReference

internal class EditWaveItemViewHandler constructor(itemView: EditWaveItemView) : Handler(Looper.getMainLooper()) {
    val itemViewRef: WeakReference<EditWaveItemView> = WeakReference(itemView)
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            1 -> {
                val itemView = itemViewRef.get() ?: return
                // With dp1 at 3 px, the threshold is 1.5, so starting from 0 the value climbs in
                // 15 steps, which takes about 900 ms.
                if (EditWaveItemView.V < itemView.resources.getDimension(R.dimen.dp1) / 2) {
                    EditWaveItemView.V += 0.1f

                    msg.what = 1
                    sendEmptyMessageDelayed(1, 60L)
                }
                itemView.postInvalidateOnAnimation()
            }
            2 -> {
                val itemView = itemViewRef.get() ?: return
                if (EditWaveItemView.V > itemView.resources.getDimension(R.dimen.dp1) / 2) {
                    EditWaveItemView.V -= 0.1f

                    msg.what = 2
                    sendEmptyMessageDelayed(2, 60L)
                }
                itemView.postInvalidateOnAnimation()
            }
            else -> {
            }
        }
    }
}
