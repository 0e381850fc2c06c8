/*
 * Holds a FrameLayout's saved child state while it is still empty and replays it once
 * setContentView adds the content view.
 */
package com.renlano.playback.view

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout

class AsyncInflateContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    // Saved state held back until the content view has been added
    private var mPendingViewState: SparseArray<Parcelable>? = null
    override fun dispatchRestoreInstanceState(viewState: SparseArray<Parcelable>?) {
        // With no children, dispatching would reach no view, so the state is kept instead.
        if (childCount == 0 && viewState != null) {
            mPendingViewState = viewState
        } else {
            super.dispatchRestoreInstanceState(viewState)
        }
    }

    fun setContentView(contentView: View) {
        removeAllViews();
        addView(contentView)
        // Pending state is applied once to the new content, then cleared so later calls skip it.
        mPendingViewState?.let {
            super.dispatchRestoreInstanceState(it)
            mPendingViewState = null
        }
    }
}
