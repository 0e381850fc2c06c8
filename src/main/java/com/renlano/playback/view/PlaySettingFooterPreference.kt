/*
 * A preference row holding the restore-all text, whose enabled state and opacity follow
 * resetEnabled. Setting resetEnabled to a new value calls notifyChanged, so the row is bound again
 * and onBindViewHolder applies the state; setting the same value does nothing. The layout is set
 * in init, before any bind, and the row itself is not selectable.
 */
package com.renlano.playback.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.click.DispatchClickListener
import com.renlano.base.R

/**
 * Footer of the play settings: the "restore defaults" text, enabled while a setting differs from
 * its default; a tap goes to [clickListener].
 */
class PlaySettingFooterPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Preference(context, attrs) {

    fun interface OnClickListener {
        fun onClick()
    }

    var clickListener: OnClickListener? = null

    var resetEnabled = false
        set(value) {
            if (field != value) {
                field = value
                notifyChanged()
            }
        }

    init {
        layoutResource = R.layout.play_setting_dialog_footer
        isSelectable = false
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // If the layout has no such TextView, the bind stops after the base class's work.
        val restore = holder.findViewById(R.id.tv_play_setting_restore_all) as? TextView ?: return
        restore.isEnabled = resetEnabled
        // Disabled text is drawn at 30% opacity.
        restore.alpha = if (resetEnabled) 1f else DISABLED_ALPHA
        restore.setOnClickListener(DispatchClickListener(this, 11))
    }

    companion object {
        private const val DISABLED_ALPHA = 0.3f
    }
}
