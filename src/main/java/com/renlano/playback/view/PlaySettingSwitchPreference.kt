package com.renlano.playback.view

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUISwitchPreference

/**
 * The skip-silence switch of the play settings. While the silent stretches are not known yet
 * ([itemEnabled] false) the row is shown disabled and does not take taps.
 */
class PlaySettingSwitchPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : COUISwitchPreference(context, attrs) {

    var itemEnabled = true

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.isEnabled = itemEnabled
        holder.itemView.alpha = if (itemEnabled) 1f else DISABLED_ALPHA
    }

    override fun onClick() {
        if (itemEnabled) {
            super.onClick()
        }
    }

    public override fun notifyChanged() {
        super.notifyChanged()
    }

    companion object {
        private const val DISABLED_ALPHA = 0.3f
    }
}
