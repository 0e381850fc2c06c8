/*
 * Builds and shows a bottom-anchored edit dialog around an inflated layout, with subclasses
 * supplying the layout, labels, original text and the save and cancel actions. show() builds the
 * dialog, wires the buttons, the back key and outside touches, then hands the edit field and note
 * view to an EditNoteController, which toggles the save button through checkSaveBtn. When the
 * dialog's decor view attaches, the text is selected, the keyboard is requested and, if the
 * activity is a LifecycleOwner, this object observes its lifecycle so each resume posts a delayed
 * keyboard show. Detaching undoes all of this and clears the dialog and the controller.
 */
package com.renlano.common.dialog

import android.app.Activity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.edittext.COUIEditText
import com.renlano.base.BaseApplication
import com.renlano.base.dialog.BaseWindowCallback
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.KeyboardUtils
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.utils.ViewUtils

abstract class AbsEditAlertDialog(
    val activity: Activity
) : DefaultLifecycleObserver, ViewTreeObserver.OnWindowAttachListener {
    companion object {
        private const val SHOW_INPUT_DELAY: Long = 300
        /**
         * Milliseconds in which a second back press or outside tap cancels after a warning toast.
         * For example, with changed text, a press at t=0 toasts and stores 0; a press at 1500
         * gives 1500 > 2000 false and cancels, while a press at 2500 toasts again.
         */
        private const val DOUBLE_CHECK_TIME = 2000
    }

    /**
     * Inflated once with no parent and reused by every show().
     */
    val customView: View by lazy {
        LayoutInflater.from(activity).inflate(getLayoutId(), null)
    }

    private var dialog: AlertDialog? = null
    private var controller : EditNoteController? = null
    /**
     * Back presses and outside taps keep separate timestamps. Both start at 0, so the first press
     * with changed text always toasts.
     */
    private var lastBackPressTime = 0L
    private var lastClickTime = 0L

    open fun getLayoutId() = R.layout.dialog_save_recording

    abstract fun getOriginalContent(): String

    abstract fun onSave()

    abstract fun onCancel()

    open fun getCancelText() = R.string.cancel

    open fun getTitleText() = R.string.recorder_save_file

    open fun getSaveText() = R.string.rename_save

    open fun getEditText(): COUIEditText? {
        return customView.findViewById(R.id.coui_edit)
    }

    open fun onInitCustomView(customView: View) {
    }

    open fun getTextNoteView(): TextView? {
        return customView.findViewById(R.id.dlg_rename_note)
    }

    open fun onCreateDialog(builder: COUIAlertDialogBuilder) {
    }

    /**
     * Does nothing while visible. builder.show() must come before findViewById and getButton,
     * because the panel and buttons exist only after showing. dialog is assigned before
     * initController so that checkSaveBtn can reach the positive button.
     */
    fun show() {
        if (isShowing) {
            return
        }
        val builder = createDefaultDialog()
        onCreateDialog(builder)
        val dialog = builder.show()
        val content = dialog.findViewById<View>(com.support.appcompat.R.id.customPanel)
        content?.let { setWeight(it, 1f) }

        ViewUtils.updateWindowLayoutParams(dialog.window)
        setOnClick(dialog)
        clickOnBackKey(dialog)
        clickOnOutArea(dialog)
        this.dialog = dialog
        onInitCustomView(customView)
        initController()
    }

    /**
     * Clears the children of any previous parent so the reused customView can be set on a new
     * dialog.
     */
    private fun createDefaultDialog(): COUIAlertDialogBuilder {
        (customView.parent as? ViewGroup)?.removeAllViews()
        val builder = COUIAlertDialogBuilder(activity, com.support.appcompat.R.style.COUIAlertDialog_BottomAssignment)
        // Both buttons get null listeners and the dialog starts non-cancelable. setOnClick later
        // replaces the button click handlers, so only onSave and onCancel decide when the dialog
        // closes.
        builder
            .setTitle(getTitleText())
            .setView(customView)
            .setPositiveButton(getSaveText(), null)
            .setNegativeButton(getCancelText(), null)
            .setCancelable(false)
        return builder
    }

    val isTitleChange: Boolean
        get() {
            val content = newContent
            // True only when the trimmed text is non-empty and differs. With original "a", input "
            // a " trims to "a" and gives false.
            return content.isNotEmpty() && content != getOriginalContent()
        }

    val newContent: String
        get() {
            return getEditText()?.text.toString().trim()
        }

    fun checkSaveBtn(isHighLight: Boolean) {
        // Has no effect before show() or after the window detaches, because dialog is null then.
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = isHighLight
    }

    private fun clickOnBackKey(alertDialog: AlertDialog) {
        // Only ACTION_UP of the back key is handled. Returning false lets the dialog's own back
        // handling run, and the cancelable flag set just before decides whether it closes.
        alertDialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                val curTime = System.currentTimeMillis()
                val needToast = curTime - lastBackPressTime > DOUBLE_CHECK_TIME
                if (isTitleChange && needToast) {
                    dialog?.setCancelable(false)
                    ToastManager.showShortToast(BaseApplication.getAppContext(), R.string.panel_back_toast)
                    lastBackPressTime = curTime
                } else {
                    dialog?.setCancelable(true)
                    onCancel()
                }
            }
            return@setOnKeyListener false
        }
    }

    private fun clickOnOutArea(alertDialog: AlertDialog) {
        // Always returns false, so the touch that triggered it is still dispatched normally.
        fun onClick(): Boolean {
            val curTime = System.currentTimeMillis()
            val needToast = curTime - lastClickTime > DOUBLE_CHECK_TIME
            if (isTitleChange && needToast) {
                dialog?.setCancelable(false)
                ToastManager.showShortToast(
                    BaseApplication.getAppContext(),
                    R.string.panel_click_outside_view_toast
                )
                lastClickTime = curTime
            } else {
                dialog?.setCancelable(true)
                onCancel()
            }
            return false
        }

        // Receives taps on the content frame that no child view consumes.
        alertDialog.findViewById<View>(android.R.id.content)?.setOnClickListener {
            onClick()
        }
        alertDialog.window?.also { window ->
            val originCallback = window.callback
            // Wraps the existing window callback to see touches before the dialog's views do.
            window.callback = object : BaseWindowCallback(originCallback) {
                override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
                    if (event == null) {
                        return window.superDispatchTouchEvent(event)
                    }
                    val action = event.action
                    val decor = window.peekDecorView() ?: return window.superDispatchTouchEvent(event)
                    // Only ACTION_DOWN is tested, so each gesture is checked at most once.
                    val isOut = action == MotionEvent.ACTION_DOWN && with(ViewUtils) { decor.isOutOfBounds(event) }
                    if (isShowing && isOut && onClick()) {
                        return true
                    }
                    return window.superDispatchTouchEvent(event)
                }
            }
        }
    }

    private fun setOnClick(alertDialog: AlertDialog) {
        // This attach listener drives the keyboard and lifecycle setup in onWindowAttached.
        alertDialog.window?.decorView?.viewTreeObserver?.addOnWindowAttachListener(this)
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            onSave()
        }
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            onCancel()
        }
    }

    /**
     * Sets the weight for either LinearLayout type. Reassigning layoutParams makes the view lay
     * out again, so a weight of 1 lets the custom panel take the free space.
     */
    private fun setWeight(view: View, weight: Float) {
        var layoutParams = view.layoutParams
        (layoutParams as? LinearLayout.LayoutParams)?.weight = weight
        (layoutParams as? LinearLayoutCompat.LayoutParams)?.weight = weight
        view.layoutParams = layoutParams
    }

    /**
     * Cancels any pending keyboard post and hides the keyboard before dismissing. The remaining
     * cleanup happens in onWindowDetached.
     */
    fun dismiss() {
        if (isShowing) {
            hideInputKeyBoard()
            dialog?.dismiss()
        }
    }

    private fun hideInputKeyBoard() {
        getEditText()?.let {
            it.removeCallbacks(runnable)
            KeyboardUtils.hideSoftInput(activity)
        }
    }

    /**
     * Both views must exist; otherwise controller stays null, showTextNote does nothing and
     * nameEdit is false.
     */
    private fun initController() {
        val editText = getEditText() ?: return
        val textNote = getTextNoteView() ?: return
        controller = EditNoteController().apply {
            this.activity = this@AbsEditAlertDialog.activity
            this.colorEditText = editText
            this.textNote = textNote
            this.title = getOriginalContent()
            init()
            initEditTalkBack()
            this.saveEnabledBlock = ::checkSaveBtn
        }
    }

    fun showTextNote(removeMode: Int) {
        controller?.showTextNote(removeMode)
    }

    val nameEdit: Boolean
        get() = controller?.isNameEdit == true

    fun onConfigurationChanged() {
        DebugUtil.d("onConfigurationChanged", this::class.java.simpleName)
        if (isShowing) {
            dialog?.window?.decorView?.requestLayout()
        }
    }

    private fun showInputKeyboardWhenWindowAttached() {
        // Asks the window to show the keyboard when it takes focus.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    /**
     * A single shared instance, so removeCallbacks can cancel an earlier post.
     */
    private val runnable = Runnable {
        getEditText()?.let {
            KeyboardUtils.showSoftInput(it)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    /**
     * Shows the keyboard again after the activity resumes.
     */
    override fun onResume(owner: LifecycleOwner) {
        showInputKeyboard()
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    /**
     * selectAll makes typing replace the old text. An observer added while the lifecycle is
     * already resumed receives onResume right away, which also schedules the keyboard.
     */
    override fun onWindowAttached() {
        getEditText()?.selectAll()
        showInputKeyboardWhenWindowAttached()
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    /**
     * Setting dialog to null makes isShowing false, so the next show() builds a new dialog.
     */
    override fun onWindowDetached() {
        hideInputKeyBoard()
        (activity as? LifecycleOwner)?.lifecycle?.removeObserver(this)
        controller?.release()
        controller = null
        dialog?.window?.decorView?.viewTreeObserver?.removeOnWindowAttachListener(this)
        dialog = null
    }

    /**
     * Removing first keeps at most one pending post, which runs SHOW_INPUT_DELAY (300 ms) later.
     */
    private fun showInputKeyboard() {
        getEditText()?.apply {
            removeCallbacks(runnable)
            postDelayed(runnable, SHOW_INPUT_DELAY)
        }
    }

    /**
     * False whenever no dialog is held.
     */
    val isShowing: Boolean
        get() = dialog?.isShowing == true
}
