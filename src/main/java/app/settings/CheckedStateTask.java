/*
 * Runnable that copies a stored boolean onto the fragment's picture-recommend switch preference
 * when run, so the change can be posted and applied later.
 */
package app.settings;

import androidx.preference.TwoStatePreference;

public final class CheckedStateTask implements Runnable {
    public final boolean checked;
    public final RecordSettingsFragment fragment;

    @Override
    public final void run() {
        RecordSettingsFragment recordSettingsFragment = this.fragment;
        boolean checked = this.checked;
        TwoStatePreference twoStatePreference = recordSettingsFragment.pictureRecommendPref;
        // The preference field may still be null; then the task does nothing.
        if (twoStatePreference != null) {
            twoStatePreference.setChecked(checked);
        }
    }

    public CheckedStateTask(RecordSettingsFragment recordSettingsFragment, boolean checked) {
        this.fragment = recordSettingsFragment;
        this.checked = checked;
    }
}
