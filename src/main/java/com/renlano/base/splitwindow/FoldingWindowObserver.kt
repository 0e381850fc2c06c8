/*
 * Watches the activity's window layout and reports the device's fold posture to a single listener.
 * Registered as a lifecycle observer, onCreate launches a main-thread coroutine in the owner's
 * lifecycleScope, but only when the fold feature option is on. While the owner is RESUMED, it
 * collects WindowLayoutInfo from WindowInfoTracker and drops values equal to the last one seen.
 * layoutChange then maps each new value to one of the SCREEN_ constants. The listener must be set
 * by the caller, and a null listener silently drops updates. onDestroy unregisters the observer
 * and clears both the listener and the cached layout.
 */
package com.renlano.base.splitwindow

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.DisplayFeature
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class FoldingWindowObserver(val activity: Activity) : DefaultLifecycleObserver {

    companion object {
        private const val TAG = "FoldingWindowObserver"

        /**
         * Values passed to the listener: 1 to 4 come from a FoldingFeature, and 5 means the layout
         * has no display features at all.
         */
        const val SCREEN_HORIZONTAL_HOVER = 1
        const val SCREEN_HORIZONTAL_EXPAND = 2
        const val SCREEN_VERTICAL_HOVER = 3
        const val SCREEN_VERTICAL_EXPAND = 4
        const val SCREEN_SMALL = 5
    }
    /**
     * Collection restarts on every resume and may deliver an equal layout again, so comparing
     * against this value avoids notifying the listener twice for the same layout.
     */
    private var mLastWindowInfo: WindowLayoutInfo? = null

    var mOnScreenFoldStateChangeListener: OnScreenFoldStateChangeListener? = null

    private fun setFoldingStateChangeObserver(owner: LifecycleOwner) {
        // With the option off, no collection starts and the listener is never called.
        if (!FeatureOption.getIsFoldFeature()) {
            return
        }
        owner.lifecycleScope.launch(Dispatchers.Main) {
            // The block is cancelled when the owner drops below RESUMED and relaunched on the next
            // resume, so layout changes made while paused arrive only after resuming.
            owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                WindowInfoTracker.getOrCreate(activity)
                    .windowLayoutInfo(activity)
                    .catch {
                        DebugUtil.i(TAG, "setFoldingStateChangeObserver catch exception")
                    }
                    .collect { newLayoutInfo ->
                        DebugUtil.i(
                            TAG, "newLayoutInfo is " + (mLastWindowInfo == newLayoutInfo) + " " + newLayoutInfo
                        )
                        if (mLastWindowInfo != newLayoutInfo) {
                            mLastWindowInfo = newLayoutInfo
                            layoutChange(newLayoutInfo)
                        }
                    }
            }
        }
    }


    override fun onCreate(owner: LifecycleOwner) {
        setFoldingStateChangeObserver(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // The lifecycleScope coroutine is cancelled by the destroy itself. Clearing the listener
        // drops the reference to whoever registered it.
        owner.lifecycle.removeObserver(this)
        mOnScreenFoldStateChangeListener = null
        mLastWindowInfo = null
    }

    /**
     * 获取屏幕状态
     * @param newLayoutInfo 更新后的窗口布局信息
     */
    private fun layoutChange(newLayoutInfo: WindowLayoutInfo?) {
        // An empty feature list gives SCREEN_SMALL. A null layout or a null list is not treated as
        // small, and the null-safe forEach then does nothing, so no callback is made.
        if (isSmallScreen(newLayoutInfo?.displayFeatures)) {
            mOnScreenFoldStateChangeListener?.onScreenFoldStateChanged(SCREEN_SMALL)
        } else {
            // Non-folding features are skipped, and each FoldingFeature produces its own callback,
            // so two folds would notify twice.
            newLayoutInfo?.displayFeatures?.forEach {
                if (it is FoldingFeature) {
                    DebugUtil.i(
                        TAG,
                        "${activity.localClassName}-layoutChange: occlusionType=${it.occlusionType},state=${it.state},orientation=${it.orientation}，isSeparating=${it.isSeparating},bounds=${it.bounds}"
                    )

                    // The checks run in order. For example, HALF_OPENED with HORIZONTAL
                    // orientation gives 1, and HALF_OPENED with VERTICAL gives 3. FLAT and not
                    // separating gives 2 or 4 by orientation. FLAT and separating matches no
                    // branch and is only logged.
                    when {
                        isTableTopPosture(it) -> {
                            mOnScreenFoldStateChangeListener?.onScreenFoldStateChanged(SCREEN_HORIZONTAL_HOVER)
                        }
                        isBookPosture(it) -> {
                            mOnScreenFoldStateChangeListener?.onScreenFoldStateChanged(SCREEN_VERTICAL_HOVER)
                        }
                        isNotSeparating(it) -> {
                            //全展开
                            if (it.orientation == FoldingFeature.Orientation.HORIZONTAL) {
                                mOnScreenFoldStateChangeListener?.onScreenFoldStateChanged(SCREEN_HORIZONTAL_EXPAND)
                            } else {
                                mOnScreenFoldStateChangeListener?.onScreenFoldStateChanged(SCREEN_VERTICAL_EXPAND)
                            }
                        }
                        else -> {
                            DebugUtil.e(TAG, " other state $it")
                        }
                    }
                }
            } // end for each

        }
    }

    /**
     * 非分割模式
     */
    private fun isNotSeparating(foldingFeature: FoldingFeature?): Boolean {
        // The return inside the inline apply exits the whole function, so the final false is
        // reached only for a null feature.
        foldingFeature?.apply {
            return this.state == FoldingFeature.State.FLAT && !this.isSeparating
        }
        return false
    }

    /**
     * 表格式展开,分割模式
     */
    private fun isTableTopPosture(foldingFeature: FoldingFeature?): Boolean {
        foldingFeature?.apply {
            return this.state == FoldingFeature.State.HALF_OPENED && this.orientation == FoldingFeature.Orientation.HORIZONTAL
        }
        return false
    }

    /**
     * 书本式展开,分割模式
     */
    private fun isBookPosture(foldingFeature: FoldingFeature?): Boolean {
        foldingFeature?.apply {
            return this.state == FoldingFeature.State.HALF_OPENED && this.orientation == FoldingFeature.Orientation.VERTICAL
        }
        return false
    }

    /**
     * 是否是小屏幕
     */
    private fun isSmallScreen(displayFeatures: List<DisplayFeature>?): Boolean {
        // A null list yields false, so an unknown layout is never reported as small.
        return displayFeatures?.isEmpty() ?: false
    }

    /**
     * The listener receives one of the SCREEN_ constants on the main dispatcher.
     */
    interface OnScreenFoldStateChangeListener {
        fun onScreenFoldStateChanged(screen: Int)
    }

}
