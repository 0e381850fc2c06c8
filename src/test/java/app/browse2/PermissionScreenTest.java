/*
 * Checks the home screen when audio access is denied and no rationale is set: the button reads
 * Settings, opens this app's details page in the system settings, and after access is granted a
 * full stop and restart cycle brings the list back with the recording.
 */
package app.browse2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;
import com.renlano.browsefile.R;
import java.util.List;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * J9: when audio access is off and the system will not ask again, the home screen's button opens
 * the app's page in the system settings; access allowed there shows the list on return.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PermissionScreenTest {
  @Test
  public void settingsButtonOpensTheAppsSettingsPage() throws Exception {
    Launcher.registerHosts();
    // Denying without setting the rationale flag gives the Settings button, unlike the Allow case
    // in ListRecordingsTest.
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO);
    Launcher.addRecording("Lecture.wav", 1, System.currentTimeMillis() / 1000 - 60);
    ActivityController<? extends Activity> c = Launcher.start();
    Activity a = c.get();
    List<String> t = HomeEdit.texts(a);
    assertTrue(t.toString(), t.contains("Access to audio files is off") && !t.contains("Lecture"));

    TextView button = a.findViewById(R.id.btn_permission_operate);
    assertEquals("Settings", button.getText().toString());
    // Clearing the queue makes the next started activity the one the button launched.
    shadowOf(a).clearNextStartedActivities();
    button.performClick();
    Intent settings = shadowOf(a).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    // The data must be a package URI carrying this app's own package name.
    assertEquals(Uri.fromParts("package", a.getPackageName(), null), settings.getData());

    Launcher.allowPermissions();
    // Stop, restart, start and resume stand for coming back from the settings page, where the list
    // is expected to refresh.
    c.pause().stop().restart().start().resume();
    Launcher.settleUntil(() -> HomeEdit.texts(a).contains("Lecture"));
    assertTrue(HomeEdit.texts(a).toString(), HomeEdit.texts(a).contains("1 recording"));
  }
}
