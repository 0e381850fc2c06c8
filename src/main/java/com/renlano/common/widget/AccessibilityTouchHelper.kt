package com.renlano.common.widget

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat

/**
 * Accessibility delegate bound to its host view; subclasses adjust the node info TalkBack reads.
 */
open class AccessibilityTouchHelper(val host: View) : AccessibilityDelegateCompat()
