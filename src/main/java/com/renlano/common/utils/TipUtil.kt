package com.renlano.common.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

/**
 * One-time guide tips: each tip has a key, is shown once beside its anchor view, and is remembered
 * as shown.
 */
object TipUtil {
    private const val TAG = "TipUtil"
    private const val PREF_NAME = "tips_preferences"

    private val showingTips = HashMap<String, PopupWindow>()

    private fun prefs() = BaseApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun hasShowedTip(key: String): Boolean = prefs().getBoolean(key, false)

    @JvmStatic
    fun saveShowedTip(key: String) {
        prefs().edit().putBoolean(key, true).apply()
    }

    /**
     * Shows the tip [key] once beside the view [anchor] gives, now or after the anchor is laid out
     * ([showOnDirectly] false). It is dismissed with [lifecycle]'s owner. [postCallback] runs after
     * the tip has been handled.
     */
    @JvmStatic
    fun checkShow(
        anchor: () -> View?,
        key: String,
        text: CharSequence?,
        lifecycle: Lifecycle? = null,
        showOnDirectly: Boolean = true,
        postCallback: (() -> Unit)? = null
    ) {
        if (hasShowedTip(key) || showingTips.containsKey(key)) {
            postCallback?.invoke()
            return
        }
        val show = show@{
            val view = anchor()
            if (view == null || !view.isAttachedToWindow) {
                DebugUtil.i(TAG, "checkShow $key anchor not ready")
                postCallback?.invoke()
                return@show
            }
            if (!text.isNullOrEmpty()) {
                val content = TextView(view.context).apply { this.text = text }
                val popup = PopupWindow(content, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false)
                popup.isOutsideTouchable = true
                popup.setOnDismissListener { showingTips.remove(key) }
                popup.showAsDropDown(view, 0, 0, Gravity.START)
                showingTips[key] = popup
            }
            saveShowedTip(key)
            postCallback?.invoke()
        }
        lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                dismissSelf(key)
                owner.lifecycle.removeObserver(this)
            }
        })
        if (showOnDirectly) {
            show()
        } else {
            anchor()?.post { show() } ?: postCallback?.invoke()
        }
    }

    @JvmStatic
    fun dismissSelf(key: String) {
        showingTips.remove(key)?.dismiss()
    }
}
