/*
 * Builds and runs an entrance transition for a recording screen. Views inside a layer are found by
 * the string tags below, and each one gets fade or slide ObjectAnimators. All of these are played
 * together in one AnimatorSet. Because this is a singleton, the found views, startScale and
 * panelHeight live in shared mutable fields: callers set startScale and panelHeight first, and
 * findNeedAnimView must fill the view fields before any create helper reads them.
 * runEnterAnimation waits for the next pre-draw pass so sizes and positions are known,
 * runExitAnimation plays the same set backwards straight away, and release drops every held view.
 */
package com.renlano.common.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ScreenUtil
import com.renlano.common.utils.PathInterpolatorHelper
import com.renlano.common.utils.ViewUtils

/**
 * There is one instance per process, so two transitions built at the same time read and overwrite
 * the same view fields.
 */
object TransitionUtils {
    /**
     * The tag constants are matched against each view's tag with findViewWithTag, so the strings
     * set on the views must be equal to these values.
     */
    const val TAG = "TransitionUtils"
    const val STOP_VIEW = "stopView"
    const val MARK_VIEW = "markView"
    const val TIMER_VIEW = "timerView"
    const val WAVE_RECYCLER_VIEW = "waveGradientView"
    const val SHARED_VIEW = "sharedView"
    const val TOOLBAR = "toolBar"
    const val SHARED_RED_CIRCLE_VIEW = "sharedRedCircleView"
    /**
     * Every slide offset is passed through ViewUtils.dp2px before it is used, so this value is
     * never applied to a view as it stands.
     */
    const val VALUE_TRANSITION_Y_DEFAULT = 90F
    const val TAG_DIRECT_RECORDING_VIEW = "directRecordingView"

    /**
     * Duration of every slide animator and the end of the whole set when no delayed fade runs
     * longer.
     */
    const val MAX_DURATION_OF_RECORDER = 400L
    /**
     * Duration of the delayed fades; with delays of 50, 100 and 150 ms they finish at 280, 330 and
     * 380 ms, inside the 400 ms slides.
     */
    const val DURATION_VIEW_ALPHA = 230L

    /**
     * Read only when the set is built, and passed to the red circle button's createEnterAnimator,
     * so it must be set before a run starts.
     */
    var startScale = 0.9f

    /**
     * Subtracted from the shared view's height to get its slide start offset; with the default 0
     * the view starts lower by almost its full height.
     */
    var panelHeight = 0f

    private var mStopView: View? = null
    private var mMarkView: View? = null
    private var mSharedView: View? = null

    private var mRedCircleView: AnimatedCircleButton? = null

    private var mWaveRecyclerView: View? = null

    private var mTimerView: View? = null
    private var mToolBar: View? = null
    private var directRecordingView: View? = null

    /**
     * Keyed by transition name, so putting a second view under the same name replaces the first;
     * release sets it to null and initContainer rebuilds it on the next put.
     */
    private var animMap: HashMap<String, View?>? = HashMap()

    /**
     * Returns null for a null view or one whose bitmap can't be made. Otherwise adds a snapshot
     * ImageView to group, using the view's on-screen location as margins. The snapshot lands on
     * top of the view only when group's top-left corner sits at the screen origin.
     */
    private fun addShadowView(view: View?, group: ViewGroup): ImageView? {
        view ?: return null
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        DebugUtil.i(TAG, "<<< lx = ${location[0]} , ly = ${location[1]}")
        val bitmap: Bitmap = convertViewToBitmap(view) ?: return null
        val shadowView = ImageView(group.context)
        shadowView.setImageBitmap(bitmap)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // In right-to-left layouts the gap is measured from the screen's right edge: with a screen
        // width of 1080, a view width of 200 and x at 100, rightMargin is 780.
        if (group.context.resources.configuration.layoutDirection ==
            View.LAYOUT_DIRECTION_RTL
        ) {
            layoutParams.rightMargin = ScreenUtil.getScreenWidth() - view.width - location[0]
        } else {
            layoutParams.leftMargin = location[0]
        }
        layoutParams.topMargin = location[1]
        group.addView(shadowView, layoutParams)
        return shadowView
    }

    /**
     * Draws the view in its own coordinates into an ARGB_8888 bitmap, so transparent areas stay
     * transparent.
     */
    private fun convertViewToBitmap(view: View): Bitmap? {
        // Bitmap.createBitmap throws on zero or negative sizes, so a view that hasn't been
        // measured yet yields null instead.
        if (view.width <= 0 || view.height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(
            view.width,
            view.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Returns two animators as a list, which is why the callers use addAll. One fades the view in
     * from 100 ms to 330 ms. The other slides it up from the dp2px offset to its layout position
     * over 400 ms.
     */
    private fun createDirectRecordingViewAnim(): List<ValueAnimator>? {
        val view = directRecordingView ?: return null
        DebugUtil.i(TAG, "<<< createDirectRecordingViewAnim")
        val animators = ArrayList<ValueAnimator>()
        PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f).apply {
            val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, this)
            objectAnimator?.also {
                it.interpolator = PathInterpolatorHelper.couiEaseInterpolator
                it.startDelay = 100L
                it.duration = DURATION_VIEW_ALPHA
                animators.add(it)
            }
        }

        PropertyValuesHolder.ofFloat(
            View.TRANSLATION_Y,
            ViewUtils.dp2px(VALUE_TRANSITION_Y_DEFAULT), 0f
        ).apply {
            val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, this)
            objectAnimator?.also {
                it.interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
                it.startDelay = 0L
                it.duration = MAX_DURATION_OF_RECORDER
                animators.add(it)
            }
        }
        return animators
    }

    /**
     * Starts the mark view with its centre under the centre of the red circle's parent, then
     * slides it back to its own place while fading in. The view parameter is not read; positions
     * come from the stored fields.
     */
    private fun createMarkViewAnim(view: View): ValueAnimator? {
        val markView = mMarkView ?: return null
        val parent = (mRedCircleView?.parent as? View) ?: return null
        // For example, a parent at left 400 with width 200 has its centre at 500, and a mark view
        // at left 100 with width 80 has its centre at 140, so startX is 360.
        val startX = parent.left + parent.width / 2f - (markView.left + markView.width / 2f)
        val endX = 0f
        DebugUtil.i(TAG, "<<< createMarkViewAnim mark view startX = $startX , endX = $endX")
        val alphaProperty = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
        val transProperty = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, endX)
        return ObjectAnimator.ofPropertyValuesHolder(markView, alphaProperty, transProperty)?.apply {
            interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
            duration = MAX_DURATION_OF_RECORDER
        }
    }

    /**
     * Fades the given view from opaque to clear over 180 ms and returns null only when the view is
     * null.
     */
    private fun createShadowCurrentModeLayoutAnim(view: View?): ValueAnimator? {
        view ?: return null
        DebugUtil.i(TAG, "<<< createShadowCurrentModeLayoutAnim")
        val propertyValuesHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, propertyValuesHolder)
        objectAnimator?.apply {
            interpolator = PathInterpolatorHelper.couiEaseInterpolator
            duration = 180L
        }
        return objectAnimator
    }

    /**
     * At 100 ms, the fade-in is much shorter than the 400 ms slide from createSharedViewAnim, so
     * the shared view is opaque early in its travel.
     */
    private fun createShareViewAlphaAnim(): ValueAnimator? {
        val sharedView = mSharedView ?: return null
        DebugUtil.i(TAG, "<<< createShareViewAlphaAnim shared view")
        val alphaProperty = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
        val animator = ObjectAnimator.ofPropertyValuesHolder(sharedView, alphaProperty)
        animator?.apply {
            interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
            duration = 100L
        }
        return animator
    }

    /**
     * Returns null when no view carries the red circle tag or when the tagged view is not an
     * AnimatedCircleButton; otherwise the button builds its own animator from startScale.
     */
    private fun createSharedRedCircleViewAnim(): ValueAnimator? {
        DebugUtil.i(TAG, "<<< createSharedRedCircleViewEnterAnim scale = $startScale")
        return mRedCircleView?.createEnterAnimator(startScale)
    }

    /**
     * Pushes the shared view down by height minus panelHeight minus bottom padding, then slides it
     * to 0. For a height of 1200, a panelHeight of 300 and a padding of 50, it starts 850 px down.
     */
    private fun createSharedViewAnim(): ValueAnimator? {
        val sharedView = mSharedView ?: return null
        val startY =
            sharedView.height - panelHeight - sharedView.paddingBottom
        val endY = 0f
        DebugUtil.i(TAG, "<<< createSharedViewAnim shared view startY = $startY , endY = $endY " +
            "")
        val transProperty = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, endY)
        val animator = ObjectAnimator.ofPropertyValuesHolder(sharedView, transProperty)
        animator?.apply {
            interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
            duration = MAX_DURATION_OF_RECORDER
        }
        return animator
    }

    /**
     * Works like createMarkViewAnim: the stop view starts centred on the red circle's parent and
     * slides back while fading in over 400 ms.
     */
    private fun createStopViewAnim(): ValueAnimator? {
        val stopView = mStopView ?: return null
        val parent = (mRedCircleView?.parent as? View) ?: return null
        val startX = parent.left + parent.width / 2f - (stopView.left + stopView.width / 2f)
        val endX = 0f
        DebugUtil.i(TAG, "<<< createStopViewAnim stop view startX = $startX , endX = $endX")
        val alphaProperty = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
        val transProperty = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, 0f)
        return ObjectAnimator.ofPropertyValuesHolder(stopView, alphaProperty, transProperty)?.apply {
            interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
            duration = MAX_DURATION_OF_RECORDER
        }
    }

    /**
     * Fades the timer in after a 50 ms delay, so it starts while its slide from
     * createTimerTransAnim is already moving.
     */
    private fun createTimerAlphaAnim(): ValueAnimator? {
        val waveView = mTimerView ?: return null
        DebugUtil.i(TAG, "<<< createTimerAlphaAnim")
        val propertyValuesHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(waveView, propertyValuesHolder)
        objectAnimator?.apply {
            interpolator = PathInterpolatorHelper.couiEaseInterpolator
            startDelay = 50L
            duration = DURATION_VIEW_ALPHA
        }
        return objectAnimator
    }

    /**
     * Slides the timer up from the dp2px offset to its layout position over the full 400 ms.
     */
    private fun createTimerTransAnim(): ValueAnimator? {
        val waveView = mTimerView ?: return null
        DebugUtil.i(TAG, "<<< createWaveTransAnim")
        val propertyValuesHolder =
            PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y,
                ViewUtils.dp2px(VALUE_TRANSITION_Y_DEFAULT), 0f
            )
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(waveView, propertyValuesHolder)
        objectAnimator?.apply {
            interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
            startDelay = 0L
            duration = MAX_DURATION_OF_RECORDER
        }
        return objectAnimator
    }

    /**
     * Has the longest delay of the fades, 150 ms, so the toolbar is the last view to appear and is
     * fully visible at 380 ms.
     */
    private fun createToolBarAlphaAnim(): ValueAnimator? {
        val toolbarView = mToolBar ?: return null
        DebugUtil.i(TAG, "<<< createToolBarAlphaAnim")
        val propertyValuesHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(toolbarView, propertyValuesHolder)
        objectAnimator?.apply {
            interpolator = PathInterpolatorHelper.couiEaseInterpolator
            startDelay = 150L
            duration = DURATION_VIEW_ALPHA
        }
        return objectAnimator
    }

    /**
     * Slides the toolbar up with the same offset and timing as the timer and wave views.
     */
    private fun createToolBarTransAnim(): ValueAnimator? {
        val toolbarView = mToolBar ?: return null
        DebugUtil.i(TAG, "<<< createToolBarTransAnim")
        val propertyValuesHolder =
            PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y,
                ViewUtils.dp2px(VALUE_TRANSITION_Y_DEFAULT), 0f
            )
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(toolbarView, propertyValuesHolder)
        objectAnimator?.apply {
            interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
            startDelay = 0L
            duration = MAX_DURATION_OF_RECORDER
        }
        return objectAnimator
    }

    /**
     * Fades the wave view in from 100 ms to 330 ms while it slides.
     */
    private fun createWaveAlphaAnim(): ValueAnimator? {
        val waveView = mWaveRecyclerView ?: return null
        DebugUtil.i(TAG, "<<< createWaveAlphaAnim")
        val propertyValuesHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(waveView, propertyValuesHolder)
        objectAnimator?.apply {
            interpolator = PathInterpolatorHelper.couiEaseInterpolator
            startDelay = 100L
            duration = DURATION_VIEW_ALPHA
        }
        return objectAnimator
    }

    /**
     * Slides the wave view up from the dp2px offset over 400 ms, with no delay.
     */
    private fun createWaveTransAnim(): ValueAnimator? {
        val waveView = mWaveRecyclerView ?: return null
        DebugUtil.i(TAG, "<<< createWaveTransAnim")
        val propertyValuesHolder =
            PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y,
                ViewUtils.dp2px(VALUE_TRANSITION_Y_DEFAULT), 0f
            )
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(waveView, propertyValuesHolder)
        objectAnimator?.apply {
            interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
            startDelay = 0L
            duration = MAX_DURATION_OF_RECORDER
        }
        return objectAnimator
    }

    /**
     * findViewWithTag checks the view itself and then its descendants, and returns null when there
     * is no match. Every field is overwritten on each call, so views found by an earlier call are
     * dropped when they are missing now.
     */
    private fun findNeedAnimView(view: View) {
        // The safe cast leaves the field null when the tagged view is a different class, which
        // turns off the red circle animator and the mark and stop slides.
        mRedCircleView = view.findViewWithTag<View>(SHARED_RED_CIRCLE_VIEW) as? AnimatedCircleButton
        mSharedView = view.findViewWithTag(SHARED_VIEW)
        mStopView = view.findViewWithTag(STOP_VIEW)
        mMarkView = view.findViewWithTag(MARK_VIEW)
        mWaveRecyclerView = view.findViewWithTag(WAVE_RECYCLER_VIEW)
        mTimerView = view.findViewWithTag(TIMER_VIEW)
        mToolBar = view.findViewWithTag(TOOLBAR)
        directRecordingView = view.findViewWithTag(TAG_DIRECT_RECORDING_VIEW)
    }

    private fun initContainer() {
        if (animMap == null) {
            animMap = HashMap()
        }
    }

    /**
     * Calls initContainer first, so a put after release still works.
     */
    fun putAnimView(transitionName: String, view: View?) {
        initContainer()
        animMap?.put(transitionName, view)
    }

    /**
     * Drops all view references so that views no longer shown can be garbage collected. Any create
     * helper that runs afterwards returns null until findNeedAnimView runs again.
     */
    fun release() {
        animMap?.clear()
        animMap = null
        mRedCircleView = null
        mMarkView = null
        mStopView = null
        mSharedView = null
        mWaveRecyclerView = null
        mTimerView = null
        mToolBar = null
        directRecordingView = null
    }

    /**
     * A null argument makes the method return without running anything, and the listener is then
     * never called. rootView is only handed on to createMarkViewAnim.
     */
    fun runEnterAnimation(
        animatorLayer: ViewGroup?,
        rootView: ViewGroup?,
        listener: Animator.AnimatorListener?
    ) {
        animatorLayer ?: return
        rootView ?: return
        listener ?: return
        findNeedAnimView(animatorLayer)
        // Forwards the set's start and end to the caller. On start it first marks the red circle
        // button as entering, then calls the caller's listener.
        val enterAnimGroup = AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    DebugUtil.i(TAG, "<<< runEnterAnimation onAnimationEnd")
                    listener.onAnimationEnd(animation)
                }

                override fun onAnimationStart(animation: Animator) {
                    DebugUtil.i(TAG, "<<< runEnterAnimation onAnimationStart")
                    mRedCircleView?.setAnimEnter(true)
                    listener.onAnimationStart(animation)
                }
            })
        }

        // Building waits for the next pre-draw pass, after layout, so width, height, left and
        // padding values used for the offsets are final. The listener removes itself first so it
        // runs only once, and returning true lets that frame draw.
        animatorLayer.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                animatorLayer.viewTreeObserver?.removeOnPreDrawListener(this)
                DebugUtil.i(TAG, "<<< rootView onPreDraw")
                val animators = arrayListOf<Animator>()
                createSharedViewAnim()?.let {
                    animators.add(it)
                }
                createShareViewAlphaAnim()?.let {
                    animators.add(it)
                }
                createMarkViewAnim(rootView)?.let {
                    animators.add(it)
                }
                createStopViewAnim()?.let {
                    animators.add(it)
                }

                createSharedRedCircleViewAnim()?.let {
                    animators.add(it)
                }
                createTimerAlphaAnim()?.let {
                    animators.add(it)
                }

                createTimerTransAnim()?.let {
                    animators.add(it)
                }

                createWaveAlphaAnim()?.let {
                    animators.add(it)
                }

                createWaveTransAnim()?.let {
                    animators.add(it)
                }

                createToolBarAlphaAnim()?.let {
                    animators.add(it)
                }

                createToolBarTransAnim()?.let {
                    animators.add(it)
                }
                createDirectRecordingViewAnim()?.let {
                    animators.addAll(it)
                }
                // All animators start together; only their own start delays stagger them, and the
                // set's end listener fires when the longest one finishes.
                enterAnimGroup.playTogether(animators)
                enterAnimGroup.start()
                return true
            }
        })
    }

    /**
     * Builds the same animators as the enter path but without waiting for a pre-draw pass, so the
     * views must already be laid out for the offsets to be right.
     */
    fun runExitAnimation(
        group: ViewGroup?,
        rootView: ViewGroup?,
        listener: Animator.AnimatorListener?
    ) {
        group ?: return
        rootView ?: return
        listener ?: return
        findNeedAnimView(group)
        // Uses the same listener wiring as the enter set, including marking the red circle as
        // entering on start.
        val set = AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    DebugUtil.i(TAG, "<<< runExitAnimation onAnimationEnd")
                    listener.onAnimationEnd(animation)
                }

                override fun onAnimationStart(animation: Animator) {
                    DebugUtil.i(TAG, "<<< runExitAnimation onAnimationStart")
                    mRedCircleView?.setAnimEnter(true)
                    listener.onAnimationStart(animation)
                }
            })
        }
        val animators = arrayListOf<Animator>()
        createSharedViewAnim()?.let {
            animators.add(it)
        }
        createShareViewAlphaAnim()?.let {
            animators.add(it)
        }
        createMarkViewAnim(rootView)?.let {
            animators.add(it)
        }
        createStopViewAnim()?.let {
            animators.add(it)
        }
        createSharedRedCircleViewAnim()?.let {
            animators.add(it)
        }
        createTimerAlphaAnim()?.let {
            animators.add(it)
        }
        createTimerTransAnim()?.let {
            animators.add(it)
        }
        createWaveAlphaAnim()?.let {
            animators.add(it)
        }
        createWaveTransAnim()?.let {
            animators.add(it)
        }
        createToolBarAlphaAnim()?.let {
            animators.add(it)
        }
        createToolBarTransAnim()?.let {
            animators.add(it)
        }
        createDirectRecordingViewAnim()?.let {
            animators.addAll(it)
        }
        set.playTogether(animators)
        // Playing the set backwards moves each view from its layout position and full opacity back
        // to its offset and transparent start values. The delays are mirrored, so the toolbar,
        // whose fade ends at 380 ms, starts fading out 20 ms into the reversed run.
        set.reverse()
    }
}
