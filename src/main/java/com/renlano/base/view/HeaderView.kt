/*
 * Plain FrameLayout that is open for subclassing and built from a Context.
 */
package com.renlano.base.view

import android.content.Context
import android.widget.FrameLayout

open class HeaderView(context: Context) : FrameLayout(context)
