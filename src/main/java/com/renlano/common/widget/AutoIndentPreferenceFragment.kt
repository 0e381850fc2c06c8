/*
 * Makes all items of a preference page share one indent, decided each time the list's adapter is
 * built. It searches the whole preference tree for an icon, then writes that one answer to every
 * preference, nested groups included, before the base class builds the adapter.
 */
package com.renlano.common.widget

import android.annotation.SuppressLint
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceScreen
import androidx.recyclerview.widget.RecyclerView

/**
 * A preference page whose items are indented only when some item of the page has an icon; without
 * icons no space is reserved for them.
 */
abstract class AutoIndentPreferenceFragment : PreferenceFragmentCompat() {

    @SuppressLint("RestrictedApi")
    override fun onCreateAdapter(preferenceScreen: PreferenceScreen): RecyclerView.Adapter<*> {
        // The whole search must finish before any flag is set, since one icon anywhere decides the
        // indent of all items.
        val reserve = hasIcon(preferenceScreen)
        setIconSpaceReserved(preferenceScreen, reserve)
        return super.onCreateAdapter(preferenceScreen)
    }

    private fun hasIcon(group: PreferenceGroup): Boolean {
        for (i in 0 until group.preferenceCount) {
            val preference = group.getPreference(i)
            if (preference.icon != null) return true
            // Searches depth-first through nested groups such as categories, and the first icon
            // found ends the search.
            if (preference is PreferenceGroup && hasIcon(preference)) return true
        }
        return false
    }

    private fun setIconSpaceReserved(preference: Preference, reserve: Boolean) {
        preference.isIconSpaceReserved = reserve
        if (preference is PreferenceGroup) {
            for (i in 0 until preference.preferenceCount) {
                setIconSpaceReserved(preference.getPreference(i), reserve)
            }
        }
    }
}
