/*
 * Opens settings from the home toolbar and checks that its choices are kept and that the privacy
 * and about pages open from it. openSettings triggers the menu item and follow builds the page
 * that was asked for; tap waits a second before each click, and choose picks a dialog row by its
 * text. A shadow AudioManager reports the record-mode switch as enabled so the mode setting offers
 * its modes.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;
import com.renlano.browsefile.R;
import com.renlano.setting.about.RecordAboutActivity;
import com.renlano.setting.privacypolicy.PrivacyPolicyActivity;
import com.renlano.setting.setting.SettingRecorderActivity;
import java.time.Duration;
import java.util.List;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;

/** J24–J26: the home's settings item opens settings; its choices are kept; privacy and about open from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
  /** Opens settings from the launcher's toolbar menu. */
  private static Activity openSettings() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    Activity home = Launcher.start().get();
    Toolbar toolbar = home.findViewById(R.id.browse_toolbar);
    // The settings item must be visible in the home toolbar's menu before it is triggered.
    assertTrue(toolbar.getMenu().findItem(R.id.item_setting).isVisible());
    toolbar.getMenu().performIdentifierAction(R.id.item_setting, 0);
    return follow(home, SettingRecorderActivity.class);
  }

  /** Starts the page [from] asked for last, as the system does. */
  private static Activity follow(Activity from, Class<? extends Activity> page) {
    Launcher.settle();
    Intent intent = shadowOf(from).getNextStartedActivity();
    // Fails if the page asked for is not the expected one.
    assertEquals(page.getName(), intent.getComponent().getClassName());
    // Started intents are only recorded, so the page is built from the intent with a full setup.
    Activity a = Robolectric.buildActivity(page, intent).setup().get();
    Launcher.settle();
    return a;
  }

  private static PreferenceFragmentCompat page(Activity a) {
    // Assumes the preference page is the activity's first fragment.
    return (PreferenceFragmentCompat) ((AppCompatActivity) a).getSupportFragmentManager().getFragments().get(0);
  }

  private static List<String> texts(Activity a) {
    return Launcher.visibleTexts(a.getWindow().getDecorView());
  }

  /** Taps the row [key] a second after the last tap (quicker taps count as one). */
  private static void tap(Activity a, String key) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    page(a).findPreference(key).performClick();
    Launcher.settle();
  }

  /** Taps the row [key], then the choice [row] of the dialog it opens. */
  private static void choose(Activity a, String key, String row) {
    tap(a, key);
    ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    // Only laid-out children are searched, and each child whose texts contain row is clicked.
    for (int i = 0; i < list.getChildCount(); i++) {
      if (Launcher.visibleTexts(list.getChildAt(i)).contains(row)) {
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
      }
    }
    Launcher.settle();
  }

  /** A device whose audio offers the meeting and interview recording modes. */
  @Implements(AudioManager.class)
  public static class MultiModeAudio extends ShadowAudioManager {
    @Implementation
    protected String getParameters(String keys) {
      // The same answer for any keys asked, so the recorder sees the mode switch enabled.
      return "local_record_mode_switch=enable";
    }
  }

  @Test
  @Config(shadows = MultiModeAudio.class)
  public void formatModeAndPictureChoicesAreKept() throws Exception {
    Activity settings = openSettings();
    choose(settings, "pref_setting_record_format", "AAC");
    choose(settings, "pref_setting_record_mode", "Interview");
    TwoStatePreference picture = page(settings).findPreference("pref_setting_record_picture_recommendation");
    // The picture option starts checked, so one tap must clear it.
    assertTrue(picture.isChecked());
    tap(settings, "pref_setting_record_picture_recommendation");
    Launcher.settleUntil(() -> !picture.isChecked());

    // A new settings page built with no intent must read back every choice made above.
    Activity again = Robolectric.buildActivity(SettingRecorderActivity.class).setup().get();
    Launcher.settleUntil(() -> texts(again).contains("AAC") && texts(again).contains("Interview"));
    assertTrue(texts(again).toString(), texts(again).contains("AAC") && texts(again).contains("Interview"));
    assertFalse(((TwoStatePreference) page(again).findPreference("pref_setting_record_picture_recommendation")).isChecked());
  }

  @Test
  public void privacyPageOpensFromSettings() throws Exception {
    Activity settings = openSettings();
    tap(settings, "pref_privacy_policy_settings");
    Activity privacy = follow(settings, PrivacyPolicyActivity.class);
    assertTrue(texts(privacy).toString(), texts(privacy).contains("Privacy policy") && texts(privacy).contains("Withdraw consent"));
  }

  @Test
  public void aboutPageShowsTheVersion() throws Exception {
    Activity settings = openSettings();
    // The settings page lists the app version, and the about page shows the same value after the
    // word Version.
    assertTrue(texts(settings).toString(), texts(settings).contains("1.0.0_local_20261216"));
    tap(settings, "pref_record_about");
    Activity about = follow(settings, RecordAboutActivity.class);
    assertTrue(texts(about).toString(), texts(about).contains("Version 1.0.0_local_20261216"));
  }
}
