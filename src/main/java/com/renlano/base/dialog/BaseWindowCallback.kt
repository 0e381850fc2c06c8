/*
 * Forwards each Window.Callback call unchanged to the wrapped callback, so a subclass can be put
 * on a window and override just the calls it intercepts. When there is no wrapped callback,
 * boolean calls answer false and calls returning a view or action mode answer null. The remaining
 * calls do nothing.
 */
package com.renlano.base.dialog

import android.view.ActionMode
import android.view.KeyEvent
import android.view.KeyboardShortcutGroup
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

/**
 * Wraps a window's callback and passes every call on to it; subclasses override the calls they
 * want to see first.
 */
open class BaseWindowCallback(private val origin: Window.Callback?) : Window.Callback {

    /**
     * With no origin, false reports the key event as not consumed.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean = origin?.dispatchKeyEvent(event) ?: false

    override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean = origin?.dispatchKeyShortcutEvent(event) ?: false

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean = origin?.dispatchTouchEvent(event) ?: false

    override fun dispatchTrackballEvent(event: MotionEvent?): Boolean = origin?.dispatchTrackballEvent(event) ?: false

    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean =
        origin?.dispatchGenericMotionEvent(event) ?: false

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean =
        origin?.dispatchPopulateAccessibilityEvent(event) ?: false

    /**
     * Null asks the window for its default panel view.
     */
    override fun onCreatePanelView(featureId: Int): View? = origin?.onCreatePanelView(featureId)

    /**
     * Under the Window.Callback contract, false keeps the panel from being shown.
     */
    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean = origin?.onCreatePanelMenu(featureId, menu) ?: false

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean =
        origin?.onPreparePanel(featureId, view, menu) ?: false

    /**
     * False stops the menu from opening, so with no origin menus stay closed.
     */
    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean = origin?.onMenuOpened(featureId, menu) ?: false

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean =
        origin?.onMenuItemSelected(featureId, item) ?: false

    /**
     * Calls without a result only notify the origin, if there is one.
     */
    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) {
        origin?.onWindowAttributesChanged(attrs)
    }

    override fun onContentChanged() {
        origin?.onContentChanged()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        origin?.onWindowFocusChanged(hasFocus)
    }

    override fun onAttachedToWindow() {
        origin?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        origin?.onDetachedFromWindow()
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        origin?.onPanelClosed(featureId, menu)
    }

    /**
     * Both search overloads are forwarded separately, so the origin's handling of each is kept.
     * False means no search is started.
     */
    override fun onSearchRequested(): Boolean = origin?.onSearchRequested() ?: false

    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean = origin?.onSearchRequested(searchEvent) ?: false

    /**
     * Null lets the system present its standard action mode.
     */
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? =
        origin?.onWindowStartingActionMode(callback)

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? =
        origin?.onWindowStartingActionMode(callback, type)

    override fun onActionModeStarted(mode: ActionMode?) {
        origin?.onActionModeStarted(mode)
    }

    override fun onActionModeFinished(mode: ActionMode?) {
        origin?.onActionModeFinished(mode)
    }

    /**
     * Only the origin adds to data; with no origin the list is left as given.
     */
    override fun onProvideKeyboardShortcuts(data: MutableList<KeyboardShortcutGroup>?, menu: Menu?, deviceId: Int) {
        origin?.onProvideKeyboardShortcuts(data, menu, deviceId)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        origin?.onPointerCaptureChanged(hasCapture)
    }
}
