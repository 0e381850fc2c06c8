/*
 * A layout that holds a description line and an event line of text. After inflation it finds both
 * text views, sets the event text to 14dp and gives it a DispatchClickListener. Touches are
 * refused while titleAlpha is zero or below; an outside caller keeps titleAlpha equal to the
 * view's alpha, so a faded-out subtitle takes no taps. setTitleText changes the texts only when
 * either one differs from what is shown.
 */
package com.renlano.browsefile.home.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.click.DispatchClickListener
import cloud2.OnSwitchClickListener
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.R

open class SubTitleLayout : ConstraintLayout {
    private var descTextView: TextView? = null
    private var eventTextView: TextView? = null
    var displayMode: Int = 1
    var titleAlpha = 0.0f
    var stateHolder: OnSwitchClickListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    final override fun onFinishInflate() {
        super.onFinishInflate()
        descTextView = findViewById(R.id.subtitle_desc)
        eventTextView = findViewById(R.id.subtitle_event)
        eventTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
        eventTextView?.setOnClickListener(DispatchClickListener(this, 6))
    }

    final override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false leaves the touch unconsumed, so it goes back to the parent instead of
        // being handled by a layout faded to zero.
        return if (titleAlpha <= 0) false else super.onTouchEvent(event)
    }

    fun setCompoundStartDrawables(resId: Int) {
        descTextView?.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0)
    }

    fun setTitleText(descText: String, eventText: String) {
        // TextUtils.equals compares content and treats two nulls as equal, so both setters are
        // skipped only when both lines already match.
        if (TextUtils.equals(descText, descTextView?.text) && TextUtils.equals(eventText, eventTextView?.text)) {
            DebugUtil.i(TAG, "setTitleText sameTitle desc:$descText event:$eventText")
            return
        }
        descTextView?.text = descText
        eventTextView?.text = eventText
    }

    companion object {
        private const val TAG = "SubTitleLayout"
        const val defaultState = 0
    }
}
