/*
 * Full-screen image viewer that reads a shared pending request from PhotoViewerApi, shows its
 * images in a PhotoViewerView and reports the outcome through the request's selectionListener.
 * onCreate finishes at once if no request is pending. Otherwise it positions the pager after the
 * first layout pass, runs the request's show animation and wires the tap, swipe, scale and dismiss
 * callbacks. A request with a selectionListener gets cancel and confirm buttons; one without gets
 * header and footer bars that toggle on tap and fade with swipe. Back, cancel and confirm all end
 * in hideViews, and onDestroy clears the shared request only when the activity is really
 * finishing.
 */
package com.zennevel.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.doOnPreDraw
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.renlano.base.BaseActivity
import com.stfalcon.imageviewer.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus
import photoviewer.PhotoViewerApi

class PhotoViewerActivity : BaseActivity(), View.OnClickListener {
    internal val viewerView by lazy { findViewById<PhotoViewerView>(R.id.photoViewerView) }
    internal val singleSaveRootView by lazy { findViewById<FrameLayout>(R.id.singleSaveRootView) }
    internal val layoutHeader by lazy { findViewById<FrameLayout>(R.id.layoutHeader) }
    internal val layoutFooter by lazy { findViewById<FrameLayout>(R.id.layoutFooter) }
    /**
     * Cancelled in onDestroy, and only when the activity is finishing.
     */
    private val scope by lazy { MainScope() + SupervisorJob() }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations suppresses the system exit transition.
        overridePendingTransition(defaultFlags, defaultFlags)
    }

    override fun onBackPressed() {
        when {
            // While zoomed in, back only resets the zoom, so a second back press is needed to
            // report and hide.
            viewerView.isScaled -> viewerView.resetScale()
            else -> {
                // An empty list tells the caller that nothing was chosen.
                PhotoViewerApi.pendingImages?.selectionListener?.invoke(emptyList())
                hideViews()
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnCancel -> {
                PhotoViewerApi.pendingImages?.selectionListener?.invoke(emptyList())
                hideViews()
            }

            R.id.btnOk -> {
                // Confirm hands back every image of the request, or an empty list if the request
                // is already gone.
                val selectedImages = PhotoViewerApi.pendingImages?.images ?: emptyList()
                PhotoViewerApi.pendingImages?.selectionListener?.invoke(selectedImages)
                hideViews()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate so the enter transition is suppressed too.
        overridePendingTransition(defaultFlags, defaultFlags)
        setRequestedOrientation()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_viewer)
        // Finishing here still runs onDestroy, which then finds no request to clear.
        if (PhotoViewerApi.pendingImages == null) {
            finish()
            return
        }

        val isFirstCreate = savedInstanceState == null
        // Deferred until the first layout so the target view and position refer to measured pages.
        // With startPosition 3, currentPosition becomes 3 and pageListener is invoked with 3.
        viewerView.doOnPreDraw {
            viewerView.currentPosition = PhotoViewerApi.pendingImages?.startPosition ?: -1
            // After a recreation the listener stays null, so the invoke below does nothing and the
            // background alpha is not forced back to 1.
            PhotoViewerApi.pendingImages?.pageListener = if (isFirstCreate) viewerView::setCurrentItem else null
            PhotoViewerApi.pendingImages?.targetView = viewerView.getTargetView()
            PhotoViewerApi.pendingImages?.pageListener?.invoke(viewerView.currentPosition)
            PhotoViewerApi.pendingImages?.showAnimationBlock?.invoke()

            if (isFirstCreate) {
                viewerView.backgroundAlpha = 1f
            }
        }

        viewerView.setOnScaleChange { isScale ->
            if (isScale) {
                // While zoomed in, swipe-to-dismiss is stopped so a drag can pan the image.
                viewerView.stopSwipe()
            }
        }

        val selectionListener = PhotoViewerApi.pendingImages?.selectionListener
        // 点击查看图片 记录滑动功能应该隐藏
        when (selectionListener == null) {
            true -> {
                singleSaveRootView.visibility = View.GONE
                layoutHeader.visibility = View.VISIBLE
                layoutFooter.visibility = View.VISIBLE
            }
            else -> {
                // 反之，应该显示
                singleSaveRootView.visibility = View.VISIBLE
                layoutHeader.visibility = View.GONE
                layoutFooter.visibility = View.GONE
                // The title is hidden in multi-window mode.
                findViewById<View>(R.id.tvTitle).visibility = if (isInMultiWindowMode) View.GONE else View.VISIBLE
                findViewById<View>(R.id.btnCancel).setOnClickListener(this)
                findViewById<View>(R.id.btnOk).setOnClickListener(this)
            }
        }

        // 监听相关回调
        viewerView.setOnDismiss {
            // The window background is made transparent so whatever lies beneath shows while the
            // viewer hides.
            window.decorView.setBackgroundColor(Color.TRANSPARENT)
            hideViews()
        }
        viewerView.setOnClick {
            // Taps toggle the header and the footer separately between VISIBLE and INVISIBLE, and
            // INVISIBLE keeps their layout space.
            if (PhotoViewerApi.pendingImages?.selectionListener == null) {
                if (layoutHeader.visibility == View.VISIBLE) {
                    layoutHeader.visibility = View.INVISIBLE
                } else {
                    layoutHeader.visibility = View.VISIBLE
                }
                if (layoutFooter.visibility == View.VISIBLE) {
                    layoutFooter.visibility = View.INVISIBLE
                } else {
                    layoutFooter.visibility = View.VISIBLE
                }
            }
        }
        viewerView.setOnSwipe { progress ->
            if (PhotoViewerApi.pendingImages?.selectionListener == null) {
                // The swipe progress is used directly as alpha, so a progress of 0.5 leaves both
                // bars half faded.
                layoutHeader.alpha = progress
                layoutFooter.alpha = progress
            }
        }

        val windowInsetsControllerCompat = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsControllerCompat.isAppearanceLightStatusBars = false
        windowInsetsControllerCompat.isAppearanceLightNavigationBars = false
        // Content is drawn edge to edge, and the insets listener returns the insets unchanged
        // without applying padding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, insets -> insets }
        val coUIToolbar = findViewById<COUIToolbar>(R.id.toolbar)
        coUIToolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        findViewById<COUINavigationView>(R.id.navigationBar).setOnNavigationItemSelectedListener {
            // Returning true marks each item selection as handled and does nothing else.
            true
        }
    }

    override fun onDestroy() {
        // Skipped on configuration changes, so a recreated activity still finds the request.
        if (isFinishing) {
            scope.cancel()
            viewerView.release()
            PhotoViewerApi.pendingImages?.apply {
                // Clearing the fields first means any other holder of this object can no longer
                // reach its listeners, binders or views.
                images = emptyList()
                thumbnailBinder = null
                pageListener = null
                targetView = null
                bigImageBinder = null
                selectionListener = null
            }
            PhotoViewerApi.pendingImages = null
        }
        super.onDestroy()
    }

    private fun hideViews() {
        singleSaveRootView.visibility = View.GONE
        layoutHeader.visibility = View.GONE
        layoutFooter.visibility = View.GONE

        // The bars disappear at once, then the viewer runs its own hide.
        viewerView.hide()
    }

    companion object {
        /**
         * The value 0 passed to overridePendingTransition means no animation.
         */
        const val defaultFlags = 0
    }
}
