/*
 * A vertical LinearLayout that inflates an image-above-text button and switches both the image and
 * the text color between a "light" and an "un-light" resource pair according to one enabled flag.
 * The constructor reads all resources and the initial state from XML attributes once. It then
 * inflates the layout, finds the two children and calls setCustomEnable, which callers can also
 * call later to flip the state.
 */
package com.renlano.record.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renlano.base.utils.DebugUtil
import com.renlano.record.R
import com.support.appcompat.R.color

class CustomButtonView : LinearLayout {
    /**
     * Last state passed to setCustomEnable; it starts from the button_enable attribute and
     * defaults to false.
     */
    private var enabled = false
    private var text: String = ""
    /**
     * Image resource ids for the two states; each falls back to -1 when its attribute is absent.
     */
    private var lightImageResId = 0
    private var unLightImageResId = 0
    /**
     * Color resource ids for the two states; when the attribute is absent, each falls back to the
     * same secondary neutral color, so both states then share one text color.
     */
    private var lightTextColorResId = 0
    private var unLightTextColorResId = 0
    private var imageView: ImageView? = null
    private var textView: TextView? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CustomButtonView)
        lightImageResId = obtainStyledAttributes.getResourceId(R.styleable.CustomButtonView_button_light_img, -1)
        unLightImageResId = obtainStyledAttributes.getResourceId(R.styleable.CustomButtonView_button_un_light_img, -1)

        lightTextColorResId = obtainStyledAttributes.getResourceId(R.styleable.CustomButtonView_button_light_text_color,
            color.coui_color_secondary_neutral)
        unLightTextColorResId = obtainStyledAttributes.getResourceId(R.styleable.CustomButtonView_button_un_light_text_color,
            color.coui_color_secondary_neutral)

        enabled = obtainStyledAttributes.getBoolean(R.styleable.CustomButtonView_button_enable, false)
        text = obtainStyledAttributes.getString(R.styleable.CustomButtonView_button_text) ?: ""
        // All values are copied into fields before the typed array is recycled, because it must
        // not be read after recycle.
        obtainStyledAttributes.recycle()
        setOrientation(VERTICAL)
        // Inflating with this as the root attaches the layout's children here, so the findViewById
        // calls below can find them.
        inflate(getContext(), R.layout.layout_custom_button, this)
        imageView = findViewById(R.id.buttonImage)
        textView = findViewById(R.id.buttonText)
        // The initial state is applied only after both children are found; earlier, the null-safe
        // calls would skip them.
        setCustomEnable(enabled)
        textView?.text = text
    }

    fun setCustomEnable(enable: Boolean) {
        DebugUtil.d(TAG, "setCustomEnable enable == $enable")
        enabled = enable
        // Example: with enable true the image shows lightImageResId, and with false it shows
        // unLightImageResId.
        imageView?.setImageResource(if (enabled) lightImageResId else unLightImageResId)
        textView?.setTextColor(if (enabled) resources.getColor(lightTextColorResId)
        else resources.getColor(unLightTextColorResId))
    }

    companion object {
        private const val TAG = "CustomButtonView"
    }
}
