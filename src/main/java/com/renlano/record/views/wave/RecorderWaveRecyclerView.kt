/*
 * A WaveRecyclerView set up for live recording. It owns the amplitude list, appends one sample per
 * fixAmplitude call, and copies recording flags, enhance mode and enter-animation timing into each
 * RecorderWaveItemView when it is bound. Ruler scrolling is turned off at construction. Touches
 * are always intercepted, and they reach scrolling logic only when scrolling is enabled.
 * getMaxAmplitude sets a fixed ceiling while recording, and getScrollDx replaces scroll steps that
 * are too large.
 */
package com.renlano.record.views.wave

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import recorder.bridge.RecorderViewModelBridge
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.record.R.layout
import com.renlano.lanvatix.R.dimen
import com.renlano.lanvatix.wave.view.WaveItemView
import com.renlano.lanvatix.wave.view.WaveRecyclerView
import result.ResultHolder
import app.identity.IdHelper
import app.interceptor.Interceptor
import logging.ErrorLog
import component.ClassResolver
import component.InstanceProvider
import app.stitch.StitchRequest
import util.InterceptorChain
import util.Logger2
import util.ReflectHelper
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier

class RecorderWaveRecyclerView(context: Context, attrs: AttributeSet?) :
    WaveRecyclerView(context, attrs) {

    companion object {
        private const val TAG = "RecorderWaveRecyclerView"

        /**
         * Fixed amplitude ceiling used for scaling while recording.
         */
        private const val VUMETER_MAX_AMPLITUTE = 8400
    }

    var mIsRecording = false

    private var isDrawStartAnimation = false

    private var enterAnimationTimeMillis: Long = 0
    /**
     * Read once at construction, and cleared by getScrollDx the first time it replaces a step in
     * slider mode.
     */
    private var isSliderMode = RecorderViewModelBridge.isFromSlidBar()
    private var vumeterGap: Int = context.resources.getDimensionPixelSize(dimen.vumeter_gap)

    /**
     * Acts only when the value changes. The centre line is updated first, then every item is
     * rebound so onBindItemView passes the new flag to it.
     */
    var enhanceRecording: Boolean = false
        set(value) {
            if (value != field) {
                setCenterEnhanceRecording(value)
                field = value
                waveAdapter.notifyDataSetChanged()
            }
        }

    /**
     * Starts with an empty list that fixAmplitude appends to, and with ruler scrolling disabled.
     */
    init {
        amplitudeList = ArrayList()
        setIsCanScrollTimeRuler(false)
    }

    /**
     * currentTime is the bridge's current time minus the bridge list size times the scale factor.
     * For example, 1000 with 20 samples and a factor of 70 gives -400, so nothing is appended.
     */
    fun fixAmplitude(isRefresh: Boolean) {
        amplitudeList?.let {
            val currentTime = RecorderViewModelBridge.getAmplitudeCurrentTime() -
                    RecorderViewModelBridge.getAmplitudeList().size *
                    IdHelper.getScaleFactor(BaseApplication.getAppContext())
            if (currentTime < 0f) return@let
            DebugUtil.d(TAG, "fixAmplitude: $currentTime")
            var latestAmplitude = 0
            // If the service is not ready, 0 is appended.
            if (RecorderViewModelBridge.isRecorderServiceReady()) {
                // 通过组件调用获取最新幅值
                val request = StitchRequest(StitchRequest.Builder("RecorderViewModelAction", "getLatestAmplitude"))
                val actionClass = ClassResolver.resolve(request.componentName)
                val resultHolder = ResultHolder()
                val interceptors = mutableListOf<Any>()
                InterceptorChain.collect(interceptors)
                val iterator = InterceptorChain.createIterator(
                    request.interceptors, interceptors, request.interceptors
                )
                var intercepted = false
                while (iterator.hasNext()) {
                    if ((iterator.next() as Interceptor).intercept(request, resultHolder)) {
                        intercepted = true
                        break
                    }
                }
                if (!intercepted) {
                    // Otherwise the action name is resolved to a method. An instance method needs
                    // an object from InstanceProvider; a static one is invoked with a null target.
                    val method = ReflectHelper.findMethod(actionClass, request.action)
                    if (method == null) {
                        Logger2.log(
                            "actionMethod is null ", request.componentName,
                            ",action = ", request.action, "message"
                        )
                    } else {
                        val isStatic = Modifier.isStatic(method.modifiers)
                        var target: Any? = null
                        if (!isStatic) {
                            target = InstanceProvider.getInstance(request.componentName, actionClass)
                        }
                        if (!isStatic && target == null) {
                            ErrorLog.reportMissingInstance()
                        } else {
                            try {
                                val params = request.args
                                val result = if (params != null) {
                                    ReflectHelper.invokeWithArgs(method, target, params)
                                } else {
                                    method.invoke(target)
                                }
                                // Only Int results are stored; any other result, or an error that
                                // is caught, leaves the holder empty.
                                if (result is Int) {
                                    resultHolder.value = result
                                }
                            } catch (e: IllegalAccessException) {
                                ErrorLog.logError("StitchManager", "execute", e)
                            } catch (e: InvocationTargetException) {
                                ErrorLog.logError("StitchManager", "execute", e)
                            } catch (e: Exception) {
                                ErrorLog.logError("StitchManager", "execute", e)
                            }
                        }
                    }
                }
                // An empty holder keeps latestAmplitude at 0.
                val amplitude = resultHolder.value as Int?
                if (amplitude != null) {
                    latestAmplitude = amplitude
                }
            }
            // Each call with a non-negative currentTime appends exactly one entry, even when the
            // fetch produced nothing.
            it.add(latestAmplitude)
            if (isRefresh) {
                refreshWave()
            }
        }
    }

    /**
     * While recording, any value below 8400 becomes 8400, and larger values pass through; for
     * example, 3000 gives 8400 and 9000 stays 9000.
     */
    override fun getMaxAmplitude(index: Int): Int {
        //实时录音的最大值为8400
        if (mIsRecording && index < VUMETER_MAX_AMPLITUTE) {
            return VUMETER_MAX_AMPLITUTE
        }
        return index
    }

    override fun onItemViewCreated(parent: ViewGroup, item: WaveItemView) {
        val itemAmplitudeView = item as RecorderWaveItemView
    }

    /**
     * State reaches an item only when it is bound, so later flag changes need a rebind to show.
     */
    override fun onBindItemView(item: WaveItemView) {
        val itemAmplitudeView = item as RecorderWaveItemView
        itemAmplitudeView.run {
            setAmplitudes(this@RecorderWaveRecyclerView.amplitudeList)
            this.mIsRecording = this@RecorderWaveRecyclerView.mIsRecording
            this.mIsDrawStartAnimation = this@RecorderWaveRecyclerView.isDrawStartAnimation
            setLineEnhanceRecording(this@RecorderWaveRecyclerView.enhanceRecording)
            this.doEnterAnimationTimeMillis = this@RecorderWaveRecyclerView.enterAnimationTimeMillis
        }
    }

    override fun createItemView(context: Context, parent: ViewGroup): WaveItemView {
        // The root of item_ruler must be a RecorderWaveItemView, or the cast fails.
        return LayoutInflater.from(context).inflate(layout.item_ruler, parent, false) as RecorderWaveItemView
    }

    /**
     * Returning true means child views never receive touches. super runs only for its own handling
     * when scrolling is allowed.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // 始终拦截触摸事件
        if (isCanScrollTimeRuler) {
            super.onInterceptTouchEvent(ev)
        }
        return true
    }

    /**
     * Every event is tracked. A drag is reported on UP when horizontal movement exceeds touchSlop,
     * and events are consumed either way.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        trackTouchEvent(e)
        // 可滑动时处理拖动事件
        if (isCanScrollTimeRuler) {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = e.x
                }
                MotionEvent.ACTION_UP -> {
                    val deltaX = e.x - touchDownX
                    if (Math.abs(deltaX) > touchSlop) {
                        DebugUtil.i(TAG, "onDragged invoked , " +
                                "mTouchDeltaX: $deltaX, mSlop: $touchSlop")
                        dragListener?.onDragged()
                    }
                }
                else -> {}
            }
            return super.onTouchEvent(e)
        }
        return true
    }

    /**
     * A step of at least 4×vumeterGap is replaced. For example, with a gap of 10, a dx of 55
     * becomes 10 once after slider recording, and 40 otherwise.
     */
    override fun getScrollDx(position: Long, offset: Int): Int {
        var dx = super.getScrollDx(position, offset)
        //极端手速下，可能获取到错误的dx坐标，此时使用默认宽度
        if (dx >= vumeterGap * 4) {
            if (isSliderMode) {//划栏录音后
                DebugUtil.d(TAG, "In this case, is record mode slider, " +
                        "the dx may be wrong, use default value.")
                dx = vumeterGap
                isSliderMode = false
            } else {//录音态，中间态
                DebugUtil.d(TAG, "In this case, is record mode normal, " +
                        "the dx may be wrong, use default value.")
                dx = vumeterGap * 4
            }
        }
        return dx
    }
}
