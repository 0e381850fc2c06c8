// Stand-in for the vendor UI library: the "about" page's app-info preference (name, icon, version).
package com.garberex.appcompat.aboutpage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class COUIAppInfoPreference extends Preference {
    private CharSequence appVersion;

    public COUIAppInfoPreference(Context context) {
        super(context);
    }

    public COUIAppInfoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIAppInfoPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIAppInfoPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** The version line is shown as the preference's summary. */
    public void setAppVersion(CharSequence version) {
        appVersion = version;
        setSummary(version);
    }

    public CharSequence getAppVersion() {
        return appVersion;
    }
}
