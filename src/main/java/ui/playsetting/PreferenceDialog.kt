/*
 * Builds the play settings preference screen in code: a speed category with one check row per
 * entry of EditPlayerController.SPEEDS, a skip-silence switch and a reset footer. A tap on a speed
 * row is routed through selectSpeed, which keeps exactly the tapped row checked and tells the
 * listener only when the selection changes. The reset footer first calls the parent
 * PlaySettingFragment, then restores the default speed row and turns the switch off before
 * notifying the listener. The listener must be set before onCreatePreferences runs, because that
 * is where the switch gets its initial state and where onPreferenceAdded is sent.
 */
package ui.playsetting

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import app.player.EditPlayerController
import com.garberex.appcompat.preference.COUIMarkPreference
import com.renlano.base.R
import com.renlano.base.utils.DebugUtil
import com.renlano.playback.view.PlaySettingFooterPreference
import com.renlano.playback.view.PlaySettingSwitchPreference
import player.BasePlayerController

/**
 * Content of the play settings panel: one check row per speed of [EditPlayerController.SPEEDS],
 * the skip-silence switch and the "restore defaults" footer. Choices go to [listener]; the
 * footer's reset goes to the hosting [PlaySettingFragment].
 */
class PreferenceDialog : PreferenceFragmentCompat() {

    /**
     * Host callbacks; each is dropped silently while listener is null.
     */
    interface Listener {
        /** The rows exist; the host sets their state now. */
        fun onPreferenceAdded()

        /** Reset put the settings back to their defaults. */
        fun onDefaultValueSelected()

        /**
         * Receives the index into SPEEDS of the newly checked row, not the speed value itself.
         */
        fun onSpeedChanged(speed: Int)

        /**
         * Read once, while the switch is created, to give it its initial checked state.
         */
        fun onCheckMuteEnable(): Boolean

        /**
         * Sent only while the switch's itemEnabled is true; otherwise the toggle is rejected and
         * this is not called.
         */
        fun onSwitchChanged(isChecked: Boolean)
    }

    /**
     * Read during onCreatePreferences, so it has to be assigned before the screen is built.
     */
    var listener: Listener? = null

    /** The speed rows, by speed index. */
    val preferences = ArrayList<COUIMarkPreference?>()
    /**
     * The row selectSpeed last reported; the host may also set it, and selectSpeed compares
     * against it to suppress repeated callbacks.
     */
    var selectedPreference: COUIMarkPreference? = null
    /**
     * Null until onCreatePreferences has run.
     */
    var muteSwitch: PlaySettingSwitchPreference? = null
    /**
     * Null until onCreatePreferences has run, which makes setResetEnabled a no-op before then.
     */
    private var footer: PlaySettingFooterPreference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = preferenceManager.context
        val screen = preferenceManager.createPreferenceScreen(context)
        preferenceScreen = screen

        val speedCategory = PreferenceCategory(context).apply {
            key = KEY_SPEED
            setTitle(R.string.play_speed)
            isIconSpaceReserved = false
        }
        screen.addPreference(speedCategory)
        // Cleared first, so rebuilding the screen does not append a second set of rows and list
        // positions keep matching SPEEDS indexes.
        preferences.clear()
        EditPlayerController.SPEEDS.forEachIndexed { index, speed ->
            val preference = COUIMarkPreference(context).apply {
                // Keys are the category key plus the index, for example "play_speed0" and
                // "play_speed1".
                key = KEY_SPEED + index
                title = context.getString(R.string.play_setting_speed_item, speed.toString())
                // Nothing is written to shared preferences; check state lives only in these rows
                // and in the host.
                isPersistent = false
                isIconSpaceReserved = false
                onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, _ ->
                    selectSpeed(index)
                    // Returning false stops the row from toggling itself, so selectSpeed alone
                    // decides which rows are checked.
                    false
                }
            }
            speedCategory.addPreference(preference)
            preferences.add(preference)
        }

        val switch = PlaySettingSwitchPreference(context).apply {
            key = KEY_MUTE
            setTitle(R.string.skip_mute)
            setSummary(R.string.record_mute_tips)
            isPersistent = false
            isIconSpaceReserved = false
            // Falls back to unchecked when no listener is set yet.
            isChecked = listener?.onCheckMuteEnable() ?: false
            onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                if (itemEnabled) {
                    listener?.onSwitchChanged(newValue == true)
                }
                // Returning itemEnabled rejects the toggle while items are disabled, so the switch
                // keeps its old state.
                itemEnabled
            }
        }
        screen.addPreference(switch)
        muteSwitch = switch

        val footerPreference = PlaySettingFooterPreference(context).apply {
            key = KEY_FOOTER
            clickListener = PlaySettingFooterPreference.OnClickListener { onResetClick() }
        }
        screen.addPreference(footerPreference)
        footer = footerPreference

        // Sent last, once every row and field exists, so the host can check the current speed and
        // set the footer.
        listener?.onPreferenceAdded()
    }

    /**
     * Checks the row of speed [index] only, and reports a new speed.
     */
    private fun selectSpeed(index: Int) {
        // An index outside the list does nothing.
        val preference = preferences.getOrNull(index) ?: return
        // Rechecks every row, because the change listener vetoed the tap; tapping the already
        // selected row therefore leaves it checked and sends no callback.
        preferences.forEach { it?.isChecked = it == preference }
        if (selectedPreference != preference) {
            selectedPreference = preference
            DebugUtil.d(TAG, "selectSpeed $index")
            listener?.onSpeedChanged(index)
        }
    }

    private fun onResetClick() {
        (parentFragment as? PlaySettingFragment)?.onResetClick()
        // If the default index is out of range, preference is null, every row ends up unchecked
        // and selectedPreference becomes null.
        val preference = preferences.getOrNull(BasePlayerController.DEFAULT_SPEED_INDEX)
        preferences.forEach { it?.isChecked = it == preference }
        selectedPreference = preference
        // Turns the switch off directly, without calling onSwitchChanged; onDefaultValueSelected
        // stands for the whole reset.
        muteSwitch?.isChecked = false
        listener?.onDefaultValueSelected()
    }

    fun setResetEnabled(enabled: Boolean) {
        footer?.resetEnabled = enabled
    }

    companion object {
        private const val TAG = "PreferenceDialog"
        private const val KEY_SPEED = "play_speed"
        private const val KEY_MUTE = "skip_mute"
        private const val KEY_FOOTER = "play_setting_footer"
    }
}
