/*
 * Shows two mutually exclusive audio format options and keeps them in step with the format setting
 * stored through OPSoundSettings, where 1 means the first option and any other value the second.
 * onCreate loads the preference layout, registers a receiver that closes the screen on the
 * theme-change broadcast, and then calls initViews. initViews finds both options, titles the first
 * by SDK level and checks one of them from the stored value. A click checks one option, unchecks
 * the other and saves 1 or 2 at once. onDestroy unregisters the receiver that onCreate registered.
 */
package com.ixlalor.soundrecorder;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import com.ixlalor.lib.preference.Preference;
import com.ixlalor.lib.preference.PreferenceActivity;
import com.ixlalor.soundrecorder.tools.OPSoundSettings;
import com.ixlalor.soundrecorder.view.RadioButtonPreference;

public class AudioFormatChooseActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {
    public static final String AUDIO_FORMAT_TYPE_ONE = "audio_format_type_one";
    public static final String AUDIO_FORMAT_TYPE_TWO = "audio_format_type_two";
    private static final String THEMES_CHANDE_ACTION = "com.ixlalor.opskin.action.BLACKMODE_CHANGE_READY";
    private RadioButtonPreference mAudioFormatTypeOne;
    private RadioButtonPreference mAudioFormatTypeTwo;
    /**
     * Holds the stored setting once initViews has read it; until then it defaults to 1.
     */
    private int mAudioType = 1;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // The filter from onCreate already limits delivery to this action; the check makes sure
        // any other intent is ignored and only the matching one finishes the activity.
        public void onReceive(Context context, Intent intent) {
            if (THEMES_CHANDE_ACTION.equals(intent.getAction())) {
                AudioFormatChooseActivity.this.finish();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.record_audio_format);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Must come before initViews, because findPreference can only find keys loaded from this
        // resource.
        addPreferencesFromResource(R.xml.audio_format_settings);
        IntentFilter filter = new IntentFilter(THEMES_CHANDE_ACTION);
        // Paired with unregisterReceiver in onDestroy. The exported flag lets the broadcast come
        // from outside this app.
        registerReceiver(this.mReceiver, filter, Context.RECEIVER_EXPORTED);
        initViews();
    }

    protected void onDestroy() {
        unregisterReceiver(this.mReceiver);
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only this item id is handled here, and it closes the screen; every other id goes to
            // the superclass.
            case 16908332:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void initViews() {
        boolean z = false;
        this.mAudioFormatTypeOne = (RadioButtonPreference) findPreference(AUDIO_FORMAT_TYPE_ONE);
        this.mAudioFormatTypeOne.setOnPreferenceClickListener(this);
        this.mAudioFormatTypeTwo = (RadioButtonPreference) findPreference(AUDIO_FORMAT_TYPE_TWO);
        this.mAudioFormatTypeTwo.setOnPreferenceClickListener(this);
        // Uses the same API 22 split that Recorder uses when it picks the .amr or .aac extension
        // for file names.
        if (Build.VERSION.SDK_INT < 22) {
            this.mAudioFormatTypeOne.setTitle(R.string.record_audio_amr_format);
        } else {
            this.mAudioFormatTypeOne.setTitle(R.string.record_audio_aac_format);
        }
        this.mAudioType = OPSoundSettings.getInstatnce(this).getSetting();
        // Exactly one option ends up checked: a stored 1 checks the first, and any other value,
        // for example 2, checks the second.
        this.mAudioFormatTypeOne.setChecked(this.mAudioType == 1);
        RadioButtonPreference radioButtonPreference = this.mAudioFormatTypeTwo;
        if (this.mAudioType != 1) {
            z = true;
        }
        radioButtonPreference.setChecked(z);
    }

    /**
     * Returns true only for the two known keys, so a click on any other preference is reported as
     * unhandled.
     */
    public boolean onPreferenceClick(Preference preference) {
        boolean flag = true;
        if (preference.getKey().equals(AUDIO_FORMAT_TYPE_ONE)) {
            this.mAudioFormatTypeOne.setChecked(true);
            this.mAudioFormatTypeTwo.setChecked(false);
            // Saved at once with no confirm step; initViews reads this value back the next time
            // the screen opens.
            OPSoundSettings.getInstatnce(this).saveSetting(1);
        } else if (preference.getKey().equals(AUDIO_FORMAT_TYPE_TWO)) {
            this.mAudioFormatTypeTwo.setChecked(true);
            this.mAudioFormatTypeOne.setChecked(false);
            OPSoundSettings.getInstatnce(this).saveSetting(2);
        } else {
            flag = false;
        }
        return flag;
    }
}
