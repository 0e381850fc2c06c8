/*
 * A GestureDetector fed from onTouchEvent turns taps, double taps and drags into changes of the
 * view's own scale, pivot and translation properties, so the zoom state lives in those properties
 * alone. Taps and zoom changes go to the owner through the two callback fields.
 */
package com.zennevel.photoview

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view of one photo-viewer page: a double tap zooms in around the tapped point, another
 * double tap zooms back out. While zoomed, a drag pans the picture.
 */
class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    var onScaleChange: ((Boolean) -> Unit)? = null
    var onSingleTap: (() -> Unit)? = null

    /**
     * Only scaleX is read, but every change here sets scaleX and scaleY together.
     */
    val isScaled: Boolean
        get() = scaleX > 1f

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event makes onTouchEvent return true, so this view keeps getting the
        // rest of the gesture even when the super class would decline it.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onSingleTap?.invoke()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (isScaled) {
                resetScale()
            } else {
                // The pivot is the tapped point, so that point stays fixed on screen while the
                // picture grows around it by ZOOM.
                pivotX = e.x
                pivotY = e.y
                scaleX = ZOOM
                scaleY = ZOOM
                onScaleChange?.invoke(true)
            }
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!isScaled) return false
            // distanceX is the previous position minus the current one, so subtracting it moves
            // the picture with the finger.
            translationX -= distanceX
            translationY -= distanceY
            return true
        }
    })

    fun resetScale() {
        scaleX = 1f
        scaleY = 1f
        translationX = 0f
        translationY = 0f
        onScaleChange?.invoke(false)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = detector.onTouchEvent(event)
        if (isScaled) {
            // Asks ancestors not to intercept while zoomed, so pans are not taken over by the
            // parent.
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return handled || super.onTouchEvent(event)
    }

    companion object {
        private const val ZOOM = 2.5f
    }
}
