/*
 * Robolectric tests of deleting recordings from the home list. Each test seeds files through
 * Launcher, starts the home with HomeEdit, selects rows, confirms the dialog through
 * confirmDelete, then checks the visible texts, the media store rows and the files on disk. Both
 * tests register hosts, storage and permissions before starting the activity.
 */
package app.browse2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import androidx.appcompat.app.AlertDialog;
import com.renlano.browsefile.R;
import java.io.File;
import java.util.List;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J5: Delete in the bottom bar asks, then the recordings leave the media store, the disk and the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeleteRecordingsTest {
  /**
   * Returns the file path stored in the media store row, or null once that row no longer exists,
   * which is how the tests detect removal.
   */
  private static String dataOf(Uri uri) {
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
        .query(uri, new String[] {"_data"}, null, null, null)) {
      return c.moveToFirst() ? c.getString(0) : null;
    }
  }

  /** Confirms the delete dialog and waits until the list has reloaded without [gone]. */
  private static void confirmDelete(Activity a, String message, String... gone) throws Exception {
    // HomeEdit.bottom fails if the bottom bar is hidden, so edit mode must already be active.
    HomeEdit.bottom(a, R.id.item_delete);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // The dialog text must match exactly, including the count and its plural form.
    assertTrue(Launcher.visibleTexts(dialog.getWindow().getDecorView()).contains(message));
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Waits until none of the given titles is visible, meaning the list has reloaded after the
    // delete.
    Launcher.settleUntil(() -> {
      List<String> t = HomeEdit.texts(a);
      for (String g : gone) if (t.contains(g)) return false;
      return true;
    });
  }

  @Test
  public void deletesTheLongPressedRecording() throws Exception {
    Launcher.registerHosts();
    Launcher.registerStorageVolume();
    Launcher.allowPermissions();
    // Times are in seconds; each file is one more minute in the past.
    long now = System.currentTimeMillis() / 1000;
    Uri keep = Launcher.addRecording("Keep.wav", 1, now - 60);
    Uri gone = Launcher.addRecording("Gone.wav", 1, now - 120);
    // The path is captured before deleting, since dataOf returns null afterwards.
    File goneFile = new File(dataOf(gone));
    Activity a = HomeEdit.start();

    // A long press enters edit mode with this row selected, which is why the dialog asks about 1
    // recording.
    HomeEdit.row(a, "Gone").performLongClick();
    Launcher.settle();
    confirmDelete(a, "Delete 1 recording?", "Gone");

    List<String> t = HomeEdit.texts(a);
    // After the delete, edit mode has ended ("Select items" is gone) and the count shows the one
    // remaining recording.
    assertTrue(t.toString(), t.contains("Keep") && t.contains("1 recording") && !t.contains("Select items"));
    assertEquals(null, dataOf(gone));
    assertFalse(goneFile.exists());
    // The unselected recording's file must survive.
    assertTrue(new File(dataOf(keep)).exists());
  }

  @Test
  public void deletesTwoSelectedCallRecordings() throws Exception {
    Launcher.registerHosts();
    Launcher.registerStorageVolume();
    Launcher.allowPermissions();
    long now = System.currentTimeMillis() / 1000;
    // Files under this relative path are listed on the call tab.
    String calls = "Music/Recordings/Call Recordings/";
    Uri first = Launcher.addFile(calls, "First.wav", "audio/x-wav", new byte[64], now - 60);
    Uri second = Launcher.addFile(calls, "Second.wav", "audio/x-wav", new byte[64], now - 120);
    Uri third = Launcher.addFile(calls, "Third.wav", "audio/x-wav", new byte[64], now - 180);
    Activity a = HomeEdit.start();
    a.findViewById(R.id.tab_call).performClick();
    // Waits until the call tab has loaded all three files.
    Launcher.settleUntil(() -> HomeEdit.texts(a).contains("3 call recordings"));

    HomeEdit.menu(a, R.id.item_edit);
    // In edit mode a tap toggles selection, so two taps select two rows.
    HomeEdit.row(a, "First").performClick();
    HomeEdit.row(a, "Third").performClick();
    Launcher.settle();
    assertTrue(HomeEdit.texts(a).toString(), HomeEdit.texts(a).contains("2 selected"));
    confirmDelete(a, "Delete 2 recordings?", "First", "Third");

    List<String> t = HomeEdit.texts(a);
    // The count drops to the singular form for the one file left.
    assertTrue(t.toString(), t.contains("Second") && t.contains("1 call recording"));
    assertEquals(null, dataOf(first));
    assertEquals(null, dataOf(third));
    assertTrue(new File(dataOf(second)).exists());
  }
}
