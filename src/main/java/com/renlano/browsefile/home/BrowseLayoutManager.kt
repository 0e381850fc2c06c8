package com.renlano.browsefile.home

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import app.browse2.BrowseFragment

/**
 * to forbidden scroll linear layout manager when fragment is on a refreshing mode
 * 处于刷新模式下禁止滑动RV
 */
class BrowseLayoutManager(val browseFragment: BrowseFragment, context: Context?) : LinearLayoutManager(context) {
    /**
     * Checked on every call, so scrolling is blocked while refreshing and returns once it ends.
     */
    override fun canScrollVertically(): Boolean {
        return  !browseFragment.viewModel.isRefreshing &&  super.canScrollVertically();
    }
}
