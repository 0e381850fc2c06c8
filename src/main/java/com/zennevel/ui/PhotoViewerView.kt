/*
 * A black backgroundView sits under a ViewPager2 whose current page holds a PhotoView. That
 * PhotoView is looked up through the pager's RecyclerView and its callbacks are routed to this
 * view's listeners again whenever a page is selected, the pages are refreshed or a click or scale
 * listener is set. Touch interception takes vertical drags away from the pager. onTouchEvent then
 * moves the pager, fades the background and, on release, either reports onDismiss or animates
 * back.
 */
package com.zennevel.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.photoviewer.PhotoPagerAdapter
import app.photoviewer.PhotoPageViewHolder
import com.zennevel.photoview.PhotoView
import extensions.animateAlpha
import photoviewer.PhotoViewerApi
import kotlin.math.abs

/**
 * Pages of the photo viewer over a black background. A tap reports a click, a zoom reports the
 * scale state, and a vertical drag fades the background and, past a quarter of the height, closes
 * the viewer when the config allows it.
 */
class PhotoViewerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val backgroundView: View = View(context).apply { setBackgroundColor(Color.BLACK) }
    private val pager = ViewPager2(context)
    private val adapter = PhotoPagerAdapter()

    private var onScaleChange: ((Boolean) -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null
    private var onClick: (() -> Unit)? = null
    private var onSwipe: ((Float) -> Unit)? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var swiping = false
    private var swipeEnabled = true

    var currentPosition: Int
        get() = pager.currentItem
        set(value) {
            // Negative positions are ignored. The page changes without a smooth scroll.
            if (value >= 0) pager.setCurrentItem(value, false)
        }

    var backgroundAlpha: Float
        get() = backgroundView.alpha
        set(value) {
            backgroundView.alpha = value
        }

    val isScaled: Boolean
        get() = currentPhotoView()?.isScaled == true

    init {
        addView(backgroundView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The page listener from PhotoViewerApi.pendingImages gets every selected
                // position. When pendingImages is null, no listener is called.
                PhotoViewerApi.pendingImages?.pageListener?.invoke(position)
                wirePhotoView()
            }
        })
        backgroundView.alpha = 0f
    }

    private fun currentPhotoView(): PhotoView? {
        // This only works while the pager's first child is its RecyclerView. It returns null
        // before the page's holder is laid out.
        val recycler = pager.getChildAt(0) as? RecyclerView ?: return null
        val holder = recycler.findViewHolderForAdapterPosition(pager.currentItem) as? PhotoPageViewHolder
        return holder?.photoView
    }

    private fun wirePhotoView() {
        // Posting delays the lookup until after the pending layout, when the holder for the new
        // position can be found.
        post {
            currentPhotoView()?.apply {
                // The qualified field is read at call time, so a listener set later is used
                // without wiring again.
                onScaleChange = { scaled -> this@PhotoViewerView.onScaleChange?.invoke(scaled) }
                onSingleTap = { onClick?.invoke() }
            }
        }
    }

    fun setCurrentItem(position: Int) {
        currentPosition = position
    }

    /**
     * The page's image, which the small view of the caller animates from.
     */
    fun getTargetView(): ImageView? = PhotoViewerApi.pendingImages?.targetView ?: currentPhotoView()

    fun resetScale() {
        currentPhotoView()?.resetScale()
    }

    fun setOnScaleChange(listener: (Boolean) -> Unit) {
        onScaleChange = listener
        wirePhotoView()
    }

    fun setOnDismiss(listener: () -> Unit) {
        onDismiss = listener
    }

    fun setOnClick(listener: () -> Unit) {
        onClick = listener
        wirePhotoView()
    }

    fun setOnSwipe(listener: (Float) -> Unit) {
        onSwipe = listener
    }

    fun stopSwipe() {
        // Swiping stays off until the next ACTION_DOWN, which recomputes swipeEnabled.
        swiping = false
        swipeEnabled = false
        pager.translationY = 0f
    }

    /**
     * Shows the pages; doOnStart gets the fade duration, 0 when not animated.
     */
    fun open(animate: Boolean, doOnStart: (Long) -> Unit) {
        val duration = if (animate) FADE_DURATION else 0L
        doOnStart(duration)
        backgroundView.animateAlpha(1f, duration)
    }

    fun refresh() {
        // Rebinding can put new PhotoView instances on screen, so their callbacks are wired again.
        adapter.notifyDataSetChanged()
        wirePhotoView()
    }

    /**
     * Fades out and closes the viewer's activity.
     */
    fun hide() {
        backgroundView.animateAlpha(0f, FADE_DURATION)
        // The activity is finished only when the pager fade ends. If the context is not an
        // Activity, nothing is finished.
        pager.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction {
            (context as? Activity)?.finish()
        }.start()
    }

    fun release() {
        // With every listener null, callbacks from PhotoViews that are still wired report nothing.
        pager.adapter = null
        onScaleChange = null
        onDismiss = null
        onClick = null
        onSwipe = null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                swiping = false
                // If the photo is zoomed when the finger goes down, swiping is off for the whole
                // gesture, so a pan never turns into a dismiss drag.
                swipeEnabled = !isScaled
            }

            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                // For example, with touchSlop 16, dy 30 and dx 10 the gesture is taken from the
                // pager, and later events go to onTouchEvent.
                if (swipeEnabled && abs(dy) > touchSlop && abs(dy) > abs(ev.x - downX)) {
                    swiping = true
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swiping) return super.onTouchEvent(event)
        val dy = event.y - downY
        // Example: height 2000 and dy 500 give 1 - 0.25 = 0.75. coerceAtLeast(1) avoids dividing
        // by zero before layout.
        val progress = 1f - (abs(dy) / height.coerceAtLeast(1)).coerceIn(0f, 1f)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                pager.translationY = dy
                backgroundView.alpha = progress
                onSwipe?.invoke(progress)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                swiping = false
                // Without pendingImages, dismissing is allowed.
                val allowDismiss = PhotoViewerApi.pendingImages?.allowDismiss ?: true
                // Cancel is treated like a release. With height 2000, a drag of exactly 500 still
                // springs back, and it needs more than 500 to dismiss.
                if (allowDismiss && abs(dy) > height / 4f) {
                    // The pager keeps its offset here. Closing is left to the dismiss listener.
                    onDismiss?.invoke()
                } else {
                    pager.animate().translationY(0f).setDuration(FADE_DURATION).start()
                    backgroundView.animateAlpha(1f, FADE_DURATION)
                    // The full value is reported at once, while the pager and background are still
                    // animating back.
                    onSwipe?.invoke(1f)
                }
            }
        }
        // Every event of a swipe is consumed, including those before the release.
        return true
    }

    companion object {
        private const val FADE_DURATION = 250L
    }
}
