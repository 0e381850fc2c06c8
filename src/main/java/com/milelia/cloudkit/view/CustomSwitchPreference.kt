/*
 * Switch preference that forwards taps on its summary text to the row, so tapping the summary runs
 * the same click handling as tapping anywhere else on the item.
 */
package com.milelia.cloudkit.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.preference.PreferenceViewHolder

import com.garberex.appcompat.preference.COUISwitchPreference

class CustomSwitchPreference(
    context: Context?,
    attributeSet: AttributeSet?
) : COUISwitchPreference(context, attributeSet) {

    @SuppressLint("ResourceType")
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // Super binds the row first, and the layout must hold a TextView with id summary, because
        // the cast below fails otherwise.
        super.onBindViewHolder(holder)
        // A click on the summary acts as a click on the whole item
        (holder.findViewById(android.R.id.summary) as TextView).setOnClickListener {
            holder.itemView.callOnClick()
        }
    }
}
