/*
 * A horizontal LinearLayout that inflates view_direct_recording_view and keeps references to its
 * enhance image and enhance text children. It also holds two public flags, enable and recording,
 * which start as true and false.
 */
package com.renlano.record.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.renlano.record.R

class DirectRecordingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, 0) {

    val tag = "DirectRecordingView"
    var enable = true
    var recording = false

    private var enhanceImage: AppCompatImageView? = null
    private var enhanceText: TextView? = null

    init {
        // The inflate must come first so that the findViewById calls below search the new
        // children.
        inflate(context, R.layout.view_direct_recording_view, this)
        orientation = LinearLayout.HORIZONTAL
        enhanceImage = findViewById(R.id.record_enhance_img)
        enhanceText = findViewById(R.id.record_enhance_text)
    }
}
