/*
 * Covers two ways into TransparentActivity. A card host's action, limited to the app's package,
 * must resolve to TransparentActivity. That page then finishes and starts the home screen,
 * BrowseFile. Opened plainly, as the slide bar does, the page shows a notice dialog. Once the
 * notice is accepted, the page finishes without starting any activity, and the requested recorder
 * service, started by the test, records in the background. The @After hook ends the recorder
 * service after each test.
 */
package oplus.multimedia.soundrecorder.slidebar;

import static com.renlano.record.RecordFromHomeTest.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import com.renlano.browsefile.BrowseFile;
import app.recorder.viewmodel.RecordStatus2;
import com.renlano.record.RecordFromHomeTest;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J13: the slide bar starts a recording through the transparent page, which closes without opening the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuickStartTest {

  @After
  public void endService() throws InterruptedException {
    RecordFromHomeTest.endRecorderService();
  }

  /** A card host starts the page by its action within the app's package; the card's tap opens the home screen. */
  @Test
  public void seedlingCardActionInThePackageOpensTheApp() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    Application app = RuntimeEnvironment.getApplication();
    // setPackage limits resolution to this app, so the checks below show that the app itself maps
    // this action to TransparentActivity.
    Intent intent = new Intent("oplus.intent.action.com.soundrecorder.SEEDLING_CARD").setPackage(app.getPackageName());
    android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
    assertNotNull(info);
    assertEquals(TransparentActivity.class.getName(), info.activityInfo.name);
    org.robolectric.android.controller.ActivityController<TransparentActivity> page =
        Robolectric.buildActivity(TransparentActivity.class, intent).setup();
    Launcher.settle();
    // The page finishes at once rather than staying on screen.
    assertTrue(page.get().isFinishing());
    // The next activity the page started must be the home screen.
    assertEquals(BrowseFile.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    page.destroy();
  }

  @Test
  public void slideBarStartsRecordingInTheBackground() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    Launcher.registerStorageVolume();
    Application app = RuntimeEnvironment.getApplication();
    TransparentActivity page = Robolectric.buildActivity(TransparentActivity.class,
        new Intent(app, TransparentActivity.class)).setup().get();
    Launcher.settle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // user notice
    // Lets the work queued by accepting the notice run before the page's state is checked.
    Launcher.settle();
    assertTrue(page.isFinishing());
    // Null means no activity was started, so recording begins without the app coming to the front.
    assertNull(shadowOf(app).getNextStartedActivity());

    // Starts the service the page requested, in the way RecordFromHomeTest does.
    RecordFromHomeTest.startRequestedService();
    advance(1500);
    assertEquals(RecordStatus2.RECORDING, RecordStatus2.getCurrentStatus());
    // After 1500 ms the recorded time must be at least 1000 ms, which shows the timer is running
    // and not just the status.
    assertTrue(RecordStatus2.recordTimeLiveData.getValue() >= 1000);
  }
}
