/*
 * Shows a floating popup with a thumbnail of the first given picture and an optional count badge.
 * The popup grows and fades in from its bottom centre when attached to a window, and plays the
 * same animation backwards before removing itself from its parent. Init hides the widget until
 * setPopUpLocation is called, which needs the widget already added to a parent. That call posts to
 * the parent, measures the content, sets margins from an anchor view and only then shows the
 * widget. Show, dismiss and detach all share one lazily built AnimatorSet.
 */
package com.renlano.record.draviria

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.PathInterpolatorHelper
import com.renlano.common.utils.ViewUtils
import com.renlano.imageload.ImageLoadData
import com.renlano.imageload.ImageLoaderUtils
import com.renlano.record.R

class PopViewWidget(val mContext: Context) : FrameLayout(mContext) {

    private val interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
    private var contentView: ConstraintLayout?
    private val popPictures = mutableListOf<PopPicture>()
    private var contentLayoutParams: LayoutParams?
    private val imageLoadData = ImageLoadData("", 0, 0)
    private var redDotView: TextView?
    private val popUpAnimatorSetLazy = lazy {
        // Built on first use, after init has set contentView and redDotView; redDotView!! throws
        // if the inflated layout has no tv_picture_num view.
        AnimatorSet().apply {
            interpolator = this@PopViewWidget.interpolator
            playTogether(
                ObjectAnimator.ofFloat(contentView, View.SCALE_X, 0f, 1f).also {
                    it.duration = 250
                    // The pivot is reset on every frame because the view's width and height can
                    // still be zero when the animator is built; the content grows from its bottom
                    // centre.
                    it.addUpdateListener {
                        contentView?.also { v ->
                            v.pivotX = v.width * 0.5f
                            v.pivotY = v.height * 1f
                        }
                    }
                },
                ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 0f, 1f).also {
                    it.duration = 250
                    it.addUpdateListener {
                        contentView?.also { v ->
                            v.pivotX = v.width * 0.5f
                            v.pivotY = v.height * 1f
                        }
                    }
                },
                ObjectAnimator.ofFloat(contentView, View.ALPHA, 0f, 1f).also {
                    it.duration = 250
                },
                ObjectAnimator.ofFloat(redDotView!!, View.SCALE_X, 0f, 1f).also {
                    it.addUpdateListener {
                        redDotView?.also { v ->
                            v.pivotX = v.width * 0.5f
                            v.pivotY = v.height * 0.5f
                        }
                    }
                    it.duration = 520
                },
                ObjectAnimator.ofFloat(redDotView!!, View.SCALE_Y, 0f, 1f).also {
                    it.addUpdateListener {
                        redDotView?.also { v ->
                            v.pivotX = v.width * 0.5f
                            v.pivotY = v.height * 0.5f
                        }
                    }
                    it.duration = 520
                }
            )
        }
    }

    /**
     * The listener is added before reverse(), so it fires only for this run. On end it removes the
     * widget and then clears every listener so a later forward start does not remove it again. On
     * cancel it only clears listeners, which leaves the widget attached.
     */
    fun dismiss() {
        DebugUtil.i(TAG, "onDetachedFromWindow")
        // Play the pop-up animation backwards, then detach from the parent
        getPopUpAnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The parent can already be null if the widget was removed some other way
                    // while the animation ran.
                    if (this@PopViewWidget.parent != null) {
                        (this@PopViewWidget.parent as ViewGroup).removeView(this@PopViewWidget)
                    }
                    getPopUpAnimatorSet().removeAllListeners()
                }

                override fun onAnimationCancel(animation: Animator) {
                    getPopUpAnimatorSet().removeAllListeners()
                }
            })
        }.reverse()
    }

    /**
     * Each attach plays the animation forward from scale 0. A run still in progress, such as a
     * dismiss, is cancelled first, which also fires its cancel callback.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DebugUtil.i(TAG, "onAttachedToWindow")
        getPopUpAnimatorSet().also {
            if (it.isRunning) {
                it.cancel()
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the first picture is ever loaded, so only the shared imageLoadData key is cleared,
        // and only when that picture had data.
        popPictures.firstOrNull()?.also { popPicture ->
            popPicture.data?.also {
                ImageLoaderUtils.clearMemoryCacheByKey(imageLoadData)
            }
        }
        // Stops any animation still running once the widget is off the window.
        getPopUpAnimatorSet().cancel()
    }


    /**
     * first() throws on an empty list. imageLoadData is reused so the key loaded here is the one
     * onDetachedFromWindow clears, and the thumbnail is requested at 30dp square.
     */
    fun setPopPictures(popPictures: List<PopPicture>) {
        this.popPictures.also { pictures ->
            pictures.clear()
            pictures.addAll(popPictures)
        }
        val imageView = findViewById<ImageView>(R.id.iv_picture_recommendation)
        popPictures.first().also { popPicture ->
            imageLoadData.src = popPicture.data
            imageLoadData.width = ViewUtils.dp2px(30F).toInt()
            imageLoadData.height = imageLoadData.width
            ImageLoaderUtils.run { imageView.into(imageLoadData) }
        }
    }

    /**
     * A count of 0 or 1 hides the badge, while 3 shows "3". bringToFront keeps the badge drawn
     * above its siblings in the content layout.
     */
    @SuppressLint("SetTextI18n")
    fun setRedDotNum(num: Int) {
        redDotView?.also { redDotView ->
            if (num <= 1) {
                redDotView.visibility = View.GONE
            } else {
                redDotView.text = num.toString()
                redDotView.bringToFront()
                redDotView.visibility = View.VISIBLE
            }
        }
    }

    private fun getPopUpAnimatorSet(): AnimatorSet {
        return popUpAnimatorSetLazy.value
    }

    /**
     * INVISIBLE keeps the widget in layout but unseen until setPopUpLocation positions it. A click
     * on the widget outside its content dismisses it.
     */
    init {
        visibility = View.INVISIBLE
        contentView = View.inflate(mContext, R.layout.layout_popup_picture_recommendation, null) as ConstraintLayout
        contentLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        addView(contentView, contentLayoutParams)
        redDotView = contentView?.findViewById(R.id.tv_picture_num)
        // Announce the insert action when the popup gains accessibility focus
        contentView?.accessibilityDelegate = object : View.AccessibilityDelegate() {
            // The description is set before the event is passed on, so the focus announcement
            // already carries it.
            override fun sendAccessibilityEvent(host: View, eventType: Int) {
                if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    contentView?.contentDescription = mContext.resources.getString(com.renlano.common.R.string.photo_mark_recommend_popup_insert)
                }
                super.sendAccessibilityEvent(host, eventType)
            }
        }
        setOnClickListener { dismiss() }
    }

    companion object {

        private const val TAG = "PictureRecommendPopupWidget"

        /**
         * Used as both measure specs; 0 is MeasureSpec.UNSPECIFIED, so the content measures at its
         * wanted size.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * The widget must already have a ViewGroup parent, and the anchor's parent must be a
     * ViewGroup, or the casts throw. Posting runs the placement after the parent's pending layout.
     */
    fun setPopUpLocation(anchorView: View) {
        anchorView.also { anchor ->
            val popWidget = this
            // Position the popup above the anchor once the parent has been laid out
            (popWidget.parent as ViewGroup).post {
                popWidget.contentView?.measure(DEFAULT_VALUE, DEFAULT_VALUE)
                val contentWidth = popWidget.contentView?.measuredWidth ?: 0
                popWidget.contentLayoutParams?.also {
                    val anchorParentView = anchor.parent as ViewGroup
                    // This is the room right of the anchor, less 9dp. For example, with a 1080px
                    // parent, an anchor at x 700 and width 100, and 3px per dp, the room is 280 -
                    // 27 = 253. A content width of 300 gives 253 >= 300 - 120, so marginEnd = 253
                    // - 300 + 120 = 73. With less room, marginEnd falls back to 0.
                    val marginEndRecord = anchorParentView.width - (anchor.x + anchor.width) -
                            ViewUtils.dp2px(9f)
                    if (marginEndRecord >= contentWidth - ViewUtils.dp2px(40F)) {
                        it.marginEnd = (marginEndRecord - contentWidth + ViewUtils.dp2px(40F)).toInt()
                    } else {
                        it.marginEnd = 0
                    }
                    it.width = contentWidth
                    // For example, a 2000px anchor parent with the anchor at y 1800 gives 200 + 15
                    // = 215px at 3px per dp, lifting the content above the anchor's top.
                    it.bottomMargin = (anchorParentView.height - anchor.y
                            + ViewUtils.dp2px(5F)).toInt()
                    it.gravity = Gravity.END or Gravity.BOTTOM
                    contentView?.layoutParams = it
                    // The widget becomes visible only here, once its margins are set.
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Clicks on the content go to this listener instead of reaching the widget's dismiss handler.
     */
    fun setPopUpOnClickListener(listener: OnClickListener) {
        contentView?.also {
            it.setOnClickListener(listener)
        }
    }
}
