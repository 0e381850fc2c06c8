package app.draviria

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.lifecycle.p0_2
import androidx.lifecycle.y_2

/**
 * DraviRiaFactory returns this type after an unchecked cast, so T is never checked at runtime
 * against the caller's MarkPageHost.
 */
interface DraviRiaDelegate2<T : Any> {

    fun bindView(rootView: View)

    fun getViewModel(): p0_2

    fun isMarkMode(): Boolean

    fun isMarked(itemId: Long): Boolean

    fun isSelected(markId: Long): Boolean

    fun setEnabledState(isEnable: Boolean)

    fun getMarkCount(): Int

    fun getMarkModeLiveData(): y_2<Boolean>

    fun isEditing(): Boolean

    fun handleIntent(intent: Intent?)

    fun onConfigurationChanged(newConfig: Configuration)

    fun onSaveState(outState: Bundle)

    fun onRestoreState(savedInstanceState: Bundle)

    fun setMode(rowIndex: Int)

    fun isShowing(): Boolean
}
