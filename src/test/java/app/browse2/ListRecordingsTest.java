/*
 * Drives the home screen through three journeys: recordings listed newest first under the all and
 * call tabs, the toolbar title's place and width after a tab switch, and the permission prompt
 * that gives way to the list once access is granted. Each test registers hosts and media through
 * Launcher, starts the launcher activity and asserts on the texts collected by texts(). Every
 * assertion passes those texts as its message, so a failure prints what the screen showed.
 */
package app.browse2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.renlano.browsefile.R;
import com.renlano.common.executor.ExecutorManager;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** J2: the home list shows the recordings per tab, with its count, empty and no-permission states. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListRecordingsTest {
  /**
   * Collects the texts shown anywhere in the window; the tests check membership in the list and
   * use indexOf on it to check row order.
   */
  private static List<String> texts(Activity a) {
    return Launcher.visibleTexts(a.getWindow().getDecorView());
  }

  @Test
  public void listsRecordingsNewestFirstInBothTabs() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    ActivityController<? extends Activity> c = Launcher.start();
    Activity a = c.get();
    // With nothing added yet, the empty state is the starting point before the three files below
    // are added.
    Launcher.settleUntil(() -> texts(a).contains("No recordings"));
    assertTrue(texts(a).toString(), texts(a).contains("No recordings"));

    // Media times are in seconds, so the millisecond clock is divided by 1000; the three files end
    // up 3600, 600 and 60 seconds old, which must list as Newer, Call with Ann, Older.
    long now = System.currentTimeMillis() / 1000;
    Launcher.addRecording("Older.wav", 2, now - 3600);
    Launcher.addRecording("Newer.wav", 2, now - 60);
    // A file in the call-recordings folder is counted in the all tab too, making three, and is the
    // only one the call tab should show.
    Launcher.addFile("Music/Recordings/Call Recordings/", "Call with Ann.wav", "audio/x-wav", new byte[64], now - 600);
    // The earlier query ran before these files existed; the pause and resume cycle is what prompts
    // the list to load again.
    c.pause().resume();
    Launcher.settleUntil(() -> texts(a).contains("3 recordings"));
    List<String> t = texts(a);
    assertTrue(t.toString(), t.contains("3 recordings") && !t.contains("No recordings"));
    // Order is checked by each title's position in the collected texts, newest first.
    assertTrue(t.toString(), t.indexOf("Newer") < t.indexOf("Call with Ann") && t.indexOf("Call with Ann") < t.indexOf("Older"));
    // With rows present, search and edit are expected to be visible in the toolbar menu.
    Menu menu = ((Toolbar) a.findViewById(R.id.browse_toolbar)).getMenu();
    assertTrue(menu.findItem(R.id.item_search).isVisible() && menu.findItem(R.id.item_edit).isVisible());

    // The call tab filters to the single call-folder file, and its count uses the singular form.
    a.findViewById(R.id.tab_call).performClick();
    Launcher.settleUntil(() -> texts(a).contains("1 call recording"));
    t = texts(a);
    assertTrue(t.toString(), t.contains("1 call recording") && t.contains("Call with Ann"));
    assertFalse(t.toString(), t.contains("Newer") || t.contains("Older"));

    // A tab tapped while the list reloads gets its own rows once the running query ends.
    CountDownLatch queryHeld = new CountDownLatch(1);
    // Occupies the shared executor for up to five seconds; the await ends on its own if countDown
    // is never reached, so the test cannot hang.
    ExecutorManager.getSingleExecutor().submit(() -> queryHeld.await(5, TimeUnit.SECONDS));
    c.pause().resume(); // the reload's query waits behind the held executor
    // Runs the main-thread work queued by the resume, so the tab tap below lands while the
    // reload's query is still held.
    shadowOf(Looper.getMainLooper()).idle();
    a.findViewById(R.id.tab_all).performClick();
    // Releasing the latch only after the tap makes a query started before the switch finish after
    // it; the list must still end on the all tab's three rows.
    queryHeld.countDown();
    // Older appears only under the all tab, so waiting for it waits for the all tab's rows.
    Launcher.settleUntil(() -> texts(a).contains("Older"));
    t = texts(a);
    assertTrue(t.toString(), t.contains("3 recordings") && t.contains("Newer") && t.contains("Older"));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
  public void titleKeepsItsMarginAndShowsWholeAfterATabSwitch() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    long now = System.currentTimeMillis() / 1000;
    Launcher.addRecording("Memo.wav", 2, now - 60);
    Launcher.addFile("Music/Recordings/Call Recordings/", "Call with Ann.wav", "audio/x-wav", new byte[64], now - 600);
    // Unlike the other tests, this one has the recordings added before the activity starts.
    Activity a = HomeEdit.start();
    HomeEdit.dragList(a);
    a.findViewById(R.id.tab_call).performClick();
    Launcher.settleUntil(() -> texts(a).contains("1 call recording"));
    // An extra settle after the count appears lets layout finish before the title is measured.
    Launcher.settle();

    TextView title = a.findViewById(R.id.toolbar_title);
    int[] at = new int[2];
    title.getLocationInWindow(at);
    // 16 dp in pixels; at xhdpi the density is 2.0, so the title must start at x of 32 px or more.
    float margin = 16 * a.getResources().getDisplayMetrics().density;
    assertTrue("title at x=" + at[0], at[0] >= margin);
    android.text.Layout shown = title.getLayout();
    // One line, no ellipsized characters and a line width no greater than the view means the whole
    // title fits; the native graphics mode gives real text widths for this.
    assertTrue(title.getText() + " in " + title.getWidth() + " px",
        shown.getLineCount() == 1 && shown.getEllipsisCount(0) == 0 && shown.getLineWidth(0) <= title.getWidth());
  }

  @Test
  public void withoutPermissionTheButtonAsksAndTheListFollows() throws Exception {
    Launcher.registerHosts();
    Launcher.addRecording("Lecture.wav", 2, System.currentTimeMillis() / 1000 - 60);
    // Setting the rationale flag to true is what makes the button read Allow rather than Settings.
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
        .setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO, true);
    // No permissions were allowed here, so the screen opens on the no-access state and hides the
    // recording.
    Activity a = Launcher.start().get();
    List<String> t = texts(a);
    assertTrue(t.toString(), t.contains("Access to audio files is off") && !t.contains("Lecture"));

    TextView button = a.findViewById(R.id.btn_permission_operate);
    assertEquals("Allow", button.getText().toString());
    button.performClick();
    // The click only records a request in the shadow; the answer is delivered by hand below.
    ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
    assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_MEDIA_AUDIO));

    // Access is granted in the shadow before the result is delivered, so checks the activity makes
    // while handling the result see it granted.
    Launcher.allowPermissions();
    // One granted entry for each requested permission, in the same order as the request.
    int[] granted = new int[asked.requestedPermissions.length];
    java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
    a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    Launcher.settleUntil(() -> texts(a).contains("Lecture"));
    t = texts(a);
    assertTrue(t.toString(), t.contains("Lecture") && t.contains("1 recording"));
    assertFalse(t.toString(), t.contains("Access to audio files is off"));
  }
}
