/*
 * Edit text whose accessibility node can report caller-supplied text in place of its own.
 * setAccessibilityTouchHelper installs a delegate built on AccessibilityTouchHelper, which
 * rewrites the node after the default setup.
 */
package com.renlano.common.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import com.garberex.appcompat.edittext.COUIEditText

class TalkBackEditTextView : COUIEditText {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setAccessibilityTouchHelper(text: String?) {
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityTouchHelper(this) {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Null or empty text keeps the node's existing text, while the content description
                // is cleared and the class name is replaced with a fixed string in either case.
                if (!TextUtils.isEmpty(text)) {
                    info.text = text
                }
                info.contentDescription = ""
                info.className = "com.renlano.common.widget.TalkBackEditTextView\$setAccessibilityTouchHelper\$1"
            }
        })
    }
}
