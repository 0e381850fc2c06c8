/*
 * Shows either a static drawable or a frame-based JSON animation, sized to the space its host
 * reports. The init block reads the resource, frame and repeat fields from styled attributes, with
 * DEFAULT_VALUE marking anything unset, and the view starts GONE. initView first sizes the view
 * through setScaleByEmptySize, which decides visibility. It then calls initImageResource, which
 * picks the day or night JSON or the drawable and starts playback through prepareToPlay.
 * mCurrentImageResourceId records what is loaded: onConfigurationChanged clears it when uiMode
 * changes so the next load picks the matching variant, and release clears it along with the custom
 * animator.
 */
package com.renlano.common.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.oplus.anim.EffectiveAnimationView
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.NightModeUtil
import com.renlano.common.R

class OSImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : EffectiveAnimationView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "OSImageView"
        /**
         * Sentinel meaning "unset" for every Int field, and the default for each styled attribute
         * lookup.
         */
        const val DEFAULT_VALUE = -999
        const val DURATION_ONE_SEC_WITH_MS = 1000L
    }

    var mImageDraw: Int = DEFAULT_VALUE
    var mJsonRawId: Int = DEFAULT_VALUE
    var mJsonRawIdNight: Int = DEFAULT_VALUE
    var mStartFrame: Int = DEFAULT_VALUE
    var mEndFrame: Int = DEFAULT_VALUE
    private var mFrameDuration: Int = DEFAULT_VALUE
    var mRepeatCount: Int = DEFAULT_VALUE
    var mRepeatMode: Int = DEFAULT_VALUE
    /**
     * Built lazily by prepareToPlay from the start and end frames, and left null when the frame
     * range or duration is invalid.
     */
    private var mRepeatAnimator: ValueAnimator? = null
    var mFrameRate: Int = DEFAULT_VALUE
    var mLastWidth: Int = DEFAULT_VALUE
    var mLastHeight: Int = DEFAULT_VALUE
    /**
     * Resource id of the drawable or JSON currently loaded, or DEFAULT_VALUE when nothing is,
     * which makes the next initImageResource load again.
     */
    var mCurrentImageResourceId: Int = DEFAULT_VALUE
    /**
     * Starts as DEFAULT_VALUE, so the first configuration change always counts as a new uiMode.
     */
    var mLastUiMode: Int = DEFAULT_VALUE

    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.OSImageView)
        mImageDraw = typeArray.getResourceId(R.styleable.OSImageView_img_draw, DEFAULT_VALUE)
        mJsonRawId = typeArray.getResourceId(R.styleable.OSImageView_anim_raw_json, DEFAULT_VALUE)
        mJsonRawIdNight = typeArray.getResourceId(R.styleable.OSImageView_anim_raw_json_night, DEFAULT_VALUE)
        mStartFrame = typeArray.getInt(R.styleable.OSImageView_anim_start_frame, DEFAULT_VALUE)
        mEndFrame = typeArray.getInt(R.styleable.OSImageView_anim_end_frame, DEFAULT_VALUE)
        mFrameDuration = typeArray.getInt(R.styleable.OSImageView_anim_frame_duration, DEFAULT_VALUE)
        mRepeatCount = typeArray.getInt(R.styleable.OSImageView_anim_json_repeatCount, DEFAULT_VALUE)
        mRepeatMode = typeArray.getInt(R.styleable.OSImageView_anim_json_repeatMode, DEFAULT_VALUE)
        mFrameRate = typeArray.getInt(R.styleable.OSImageView_anim_frame_rate, DEFAULT_VALUE)
        // Stays hidden until setScaleByEmptySize finds a positive scale.
        visibility = GONE
        scaleType = ImageView.ScaleType.CENTER_CROP

        // 禁止夜间模式自动反色功能。
        isForceDarkAllowed = false
        typeArray.recycle()
        addListener()
    }

    private fun addListener() {
        // do noting
    }

    fun initImageResource() {
        // When something is already loaded, this only restarts the animation if a JSON id is set,
        // and it reloads no resources.
        if (mCurrentImageResourceId != DEFAULT_VALUE) {
            if (mJsonRawId != DEFAULT_VALUE || mJsonRawIdNight != DEFAULT_VALUE) {
                clearAnimation()
                prepareToPlay()
            }
            return
        }
        try {
            // When BaseUtil.isLightOS() is true, only the drawable is used, even if JSON ids are
            // set.
            if (BaseUtil.isLightOS()) {
                setImageResource()
            } else if (mJsonRawIdNight != DEFAULT_VALUE || mJsonRawId != DEFAULT_VALUE) {
                // Night mode prefers the night JSON and falls back to the day one, and day mode
                // does the reverse, so a single JSON id serves both modes.
                val actualDraw = if (NightModeUtil.isNightMode(context)) {
                    if (mJsonRawIdNight != DEFAULT_VALUE) mJsonRawIdNight else mJsonRawId
                } else {
                    if (mJsonRawId != DEFAULT_VALUE) mJsonRawId else mJsonRawIdNight
                }
                if (actualDraw != DEFAULT_VALUE) {
                    clearAnimation()
                    setAnimation(actualDraw)
                    prepareToPlay()
                }
                mCurrentImageResourceId = actualDraw
            } else {
                setImageResource()
            }
        } catch (exception: Exception) {
            // Resetting the id lets a later call try loading again.
            mCurrentImageResourceId = DEFAULT_VALUE
            DebugUtil.e(TAG, "initImageResourceOrJsonAnimation error! ${exception.message}")
        }
    }

    fun setImageResource() {
        // If mImageDraw is unset, the current image and mCurrentImageResourceId are left
        // untouched.
        if (mImageDraw != DEFAULT_VALUE) {
            setImageDrawable(ContextCompat.getDrawable(context, mImageDraw))
            mCurrentImageResourceId = mImageDraw
        }
    }

    fun prepareToPlay() {
        if (BaseUtil.isLightOS()) {
            return
        }
        // When both frame bounds are set, a custom ValueAnimator drives setFrame over that range;
        // otherwise the base class plays the whole animation.
        if (mStartFrame != DEFAULT_VALUE && mEndFrame != DEFAULT_VALUE) {
            DebugUtil.i(TAG, "prepareToPlay 自定义动画方式...")
            // If creation returned null, the next call tries again, and playCustomAnimation
            // meanwhile does nothing.
            if (mRepeatAnimator == null) {
                mRepeatAnimator = initCustomerAnimator(mStartFrame, mEndFrame)
            }
            playCustomAnimation()
        } else {
            DebugUtil.i(TAG, "prepareToPlay 默认动画方式...")
            playAnimation()
        }
    }

    fun playCustomAnimation() {
        DebugUtil.i(TAG, "playCustomAnimation...")
        val animation = mRepeatAnimator ?: return
        // A running animator is cancelled before start, so repeated calls restart it from the
        // start frame.
        if (animation.isRunning) {
            animation.cancel()
        }
        animation.start()
    }

    fun cancelJsonAnimation() {
        if (isAnimating) {
            cancelAnimation()
        }
        val animator = mRepeatAnimator
        if (animator != null && animator.isRunning) {
            animator.cancel()
        }
    }

    fun initCustomerAnimator(start: Int, end: Int): ValueAnimator? {
        if (start >= end) {
            return null
        }
        // A non-positive duration, for example when no frame rate is set, yields null, so no
        // animator is created.
        val animationDuration = getAnimationDuration(start, end).takeIf { it > 0 } ?: return null
        return ValueAnimator.ofInt(start, end).apply {
            duration = animationDuration
            // Each update moves the composition to the current integer frame.
            addUpdateListener {
                val value = it.animatedValue as Int
                setFrame(value)
            }
            setJsonRepeatMode(this, mRepeatMode, mRepeatCount)
        }
    }

    /**
     * 根据动画的帧数和帧率，计算出动画总时长
     *
     * @return ms
     */
    fun getAnimationDuration(start: Int, end: Int): Long {
        // Returns 0 when either frame field or the frame rate is unset, which makes
        // initCustomerAnimator return null.
        if (mStartFrame == DEFAULT_VALUE || mEndFrame == DEFAULT_VALUE || mFrameRate <= 0) {
            return 0L
        }
        val frames: Float = (end - start).toFloat()
        if (frames <= 0) {
            return 0L
        }
        // Example: frames 0 to 60 at mFrameRate 30 give 60 / 30 * 1000 = 2000 ms.
        val duration = frames / mFrameRate * DURATION_ONE_SEC_WITH_MS
        DebugUtil.i(TAG, "getAnimationDuration>> duration = $duration")
        // 返回ms
        return duration.toLong()
    }

    fun setJsonRepeatMode(animator: ValueAnimator, repeatMode: Int, repeatCount: Int) {
        // A count of 0, or any negative count other than -1 (including the unset -999), returns
        // early and leaves both repeat count and mode at the animator's defaults.
        if (repeatCount > 0) {
            animator.repeatCount = repeatCount
        } else if (repeatCount == -1) {
            animator.repeatCount = ValueAnimator.INFINITE
        } else {
            return
        }
        // Mode 2 reverses; 1 and any other value restart.
        when (repeatMode) {
            1 -> animator.repeatMode = ValueAnimator.RESTART
            2 -> animator.repeatMode = ValueAnimator.REVERSE
            else -> animator.repeatMode = ValueAnimator.RESTART
        }
    }

    /**
     * Stops both animations, drops the image and the animator, and clears the loaded id, so a
     * later initImageResource rebuilds everything.
     */
    fun release() {
        cancelJsonAnimation()
        super.setImageDrawable(null)
        mRepeatAnimator = null
        mCurrentImageResourceId = DEFAULT_VALUE
    }

    fun setScaleByEmptySize(width: Int, height: Int, from: String) {
        // An unchanged size is skipped, which also keeps the last visibility.
        if (width == mLastWidth && height == mLastHeight) {
            DebugUtil.i(
                TAG,
                "setScaleByEmptySize 大小一致不再更新 width = $width, height = $height"
            )
            return
        }
        clearAnimation()
        var scaleSize = getNeedScale(width, height)
        // Visibility is shown before the layout params are applied and hidden after, so a zero
        // scale ends GONE with zero width and height.
        if (scaleSize > 0) {
            visibility = VISIBLE
        }
        val params = layoutParams as ViewGroup.LayoutParams
        params.width = (context.resources.getDimension(R.dimen.os_image_def_width)
                * scaleSize).toInt()
        params.height = (context.resources.getDimension(R.dimen.os_image_def_height)
                * scaleSize).toInt()
        layoutParams = params
        if (scaleSize <= 0) {
            visibility = GONE
        }
        mLastWidth = width
        mLastHeight = height
        DebugUtil.v(
            TAG, "setScaleByEmptySize from = $from " +
                ",width = $width, height = $height, needScale = $scaleSize, visibility = $visibility"
        )
    }

    fun getNeedScale(width: Int, height: Int): Float {
        return when {
            // Example: height 500 and width 400 give full size; height 500 and width 300, or
            // height 300, give 0.6; height 150 gives 0 and hides the view.
            height <= 200 -> 0f
            height >= 420 && width >= 360 -> 1f
            else -> 0.6f
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        DebugUtil.d(
            TAG, "onConfigurationChanged uiMode = ${newConfig?.uiMode}" +
                ", newConfig = $newConfig "
        )
        // A null configuration counts as a change and stores DEFAULT_VALUE as the last uiMode.
        val isSameUiMode = newConfig?.let {
            mLastUiMode == it.uiMode
        } ?: false
        if (!isSameUiMode) {
            mCurrentImageResourceId = DEFAULT_VALUE
            // Only a visible view reloads now; a hidden one loads on its next initImageResource,
            // since the id has been cleared.
            if (visibility == VISIBLE) {
                initImageResource()
            }
        }
        mLastUiMode = newConfig?.uiMode ?: DEFAULT_VALUE
    }

    fun initView(width: Int, height: Int, from: String) {
        // Sizing runs before loading, so the view is shown or hidden before the image or animation
        // starts.
        setScaleByEmptySize(width, height, from)
        initImageResource()
    }

    override fun setImageResource(resId: Int) {
        // Ignored; the image comes from the styled attributes.
    }
}
