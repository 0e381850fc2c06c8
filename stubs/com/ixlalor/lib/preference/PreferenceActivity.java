// Stand-in for the vendor's older UI SDK (com.ixlalor.lib): preference.PreferenceActivity, the SDK's
// themed settings screen; the platform PreferenceActivity.
package com.ixlalor.lib.preference;

@SuppressWarnings("deprecation")
public class PreferenceActivity extends android.preference.PreferenceActivity {
}
