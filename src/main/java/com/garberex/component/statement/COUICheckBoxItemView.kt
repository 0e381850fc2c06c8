/*
 * Declares a LinearLayout subclass whose members do no real work: the listener setter always
 * throws NullPointerException and getPrivacyItem always returns null.
 */
package com.garberex.component.statement

import android.widget.LinearLayout
import com.garberex.appcompat.checkbox.COUICheckBox
import privacy.PrivacyItem

class COUICheckBoxItemView : LinearLayout {
    protected constructor() : super(null) {
    }

    fun setOnStateChangeListener(listener: COUICheckBox.OnStateChangeListener) {
        throw NullPointerException()
    }

    fun getPrivacyItem(): PrivacyItem? {
        return null
    }
}
