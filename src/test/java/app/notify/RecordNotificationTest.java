/*
 * Drives a recording through its ongoing notification. Tests start recording, find the single
 * notification on the recorder channel and send its actions by index: 0 pauses or continues, 1
 * adds a mark and 2 saves. After each send, advance gives the service time before the notification
 * is read again. The second test saves with no page open, starts a new recording from the mini app
 * page and checks that its buttons act once each. The recorder service is ended after each test.
 */
package app.notify;

import static com.renlano.record.RecordFromHomeTest.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.recorder.viewmodel.RecordStatus2;
import app.recorder.viewmodel.RecorderViewModel;
import com.renlano.miniapp.RalnoTiaActivity;
import com.renlano.record.R;
import com.renlano.record.RecordFromHomeTest;
import com.renlano.record.RecorderActivity;
import miniapp.launch.MiniAppIntents;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J11: the recording notification follows the recording and its buttons pause, resume, mark and save. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecordNotificationTest {

  @After
  public void endService() throws InterruptedException {
    RecordFromHomeTest.endRecorderService();
  }

  @Test
  public void notificationButtonsPauseResumeMarkAndSave() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    // The 1500 ms advanced here is the first part of the recorded length checked at the end.
    RecorderActivity rec = RecordFromHomeTest.tapRecord(Launcher.start());
    advance(1500);
    Notification n = recordingNotification();
    assertEquals("Recording", n.extras.getString(Notification.EXTRA_TITLE));
    // Action 0 toggles: its title reads Pause while recording and Continue while paused.
    assertEquals("Pause", n.actions[0].title.toString());

    // Sending the pending intent stands for a tap on the notification's button.
    n.actions[0].actionIntent.send(); // pause
    advance(1000);
    n = recordingNotification();
    assertEquals("Paused", n.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Continue", n.actions[0].title.toString());

    n.actions[0].actionIntent.send(); // continue
    advance(1500);
    n = recordingNotification();
    assertEquals("Recording", n.extras.getString(Notification.EXTRA_TITLE));
    n.actions[1].actionIntent.send(); // mark
    advance(500);
    RecyclerView marks = rec.findViewById(R.id.mark_listview);
    // The mark action adds one row to the recorder page's mark list.
    assertEquals(Launcher.visibleTexts(marks).toString(), 1, marks.getChildCount());

    n.actions[2].actionIntent.send(); // save under the proposed name
    advance(1500);
    // Saving from the notification also finishes the open recorder page.
    assertTrue(rec.isFinishing());
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Audio.AudioColumns.DURATION},
        MediaStore.MediaColumns.DISPLAY_NAME + " LIKE 'Standard 1.%'", null, null)) {
      assertTrue(c.moveToFirst());
      // About 1500 ms before the pause and 1500 plus 500 after it give roughly 3500 ms of
      // recording; the check only asks for 2500 or more.
      assertTrue(c.getLong(0) >= 2500);
    }
  }

  @Test
  public void notificationSaveWithNoPageOpenEndsTheServiceAndTheCoverPageStartsOver() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    Launcher.registerStorageVolume();
    ActivityController<? extends Activity> home = Launcher.start();
    home.get().findViewById(R.id.red_circle_icon).performClick();
    ActivityController<RecorderActivity> rec =
        Robolectric.buildActivity(RecorderActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
    RecordFromHomeTest.startRequestedService();
    advance(1500);
    // Every page is closed while the service keeps recording.
    rec.pause().stop().destroy(); // the recording goes on with no page open
    recordingNotification().actions[2].actionIntent.send(); // save
    advance(1500);
    // After saving with no page open, the service must have stopped itself.
    assertTrue(shadowOf(RecorderViewModel.getInstance().getRecorderService()).isStoppedBySelf());
    RecordFromHomeTest.endRecorderService(); // the system ends the service that stopped itself
    ActivityController<RalnoTiaActivity> miniPage = Robolectric.buildActivity(RalnoTiaActivity.class,
        MiniAppIntents.createMiniAppIntent(RuntimeEnvironment.getApplication())).setup();
    RalnoTiaActivity mini = miniPage.get();
    // A gone state text is read as the page showing no running recording after the earlier save.
    assertEquals(View.GONE, mini.findViewById(com.renlano.miniapp.R.id.tvStateText).getVisibility());
    mini.findViewById(com.renlano.miniapp.R.id.btnSwitchState).performClick();
    RecordFromHomeTest.startRequestedService();
    advance(1000);
    assertEquals(RecordStatus2.RECORDING, RecordStatus2.getCurrentStatus());
    // The ended service's buttons are gone: this recording's buttons act once each.
    miniPage.pause().stop().destroy();
    // recordingNotification fails on a second notification, so a leftover from the ended service
    // would fail here.
    Notification n = recordingNotification();
    n.actions[0].actionIntent.send(); // pause
    advance(1000);
    assertEquals(RecordStatus2.PAUSED, RecordStatus2.getCurrentStatus());
    n = recordingNotification();
    assertEquals("Paused", n.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Continue", n.actions[0].title.toString());
    n.actions[0].actionIntent.send(); // continue
    advance(1000);
    assertEquals(RecordStatus2.RECORDING, RecordStatus2.getCurrentStatus());
    // Counted before the double save: two quick sends must add only one toast.
    int toasts = ShadowToast.shownToastCount();
    n = recordingNotification();
    n.actions[2].actionIntent.send(); // save, tapped twice quickly
    n.actions[2].actionIntent.send();
    advance(1500);
    assertEquals(toasts + 1, ShadowToast.shownToastCount());
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved as"));
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
      // Two rows, the recording saved earlier and this one; a second save of this one would make
      // three.
      assertEquals(2, c.getCount());
    }
  }

  /**
   * Finds the notification on the recorder channel among all those posted, failing if there are
   * none or more than one.
   */
  private static Notification recordingNotification() {
    NotificationManager nm = (NotificationManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    Notification found = null;
    for (Notification n : shadowOf(nm).getAllNotifications()) {
      if ("RecorderService_new_Channel_id".equals(n.getChannelId())) {
        assertNull("one recording notification", found);
        found = n;
      }
    }
    assertTrue(found != null);
    return found;
  }
}
