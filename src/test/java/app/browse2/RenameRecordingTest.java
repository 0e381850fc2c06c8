/*
 * Renames a recording from the home screen's bottom bar and checks the result in three places: the
 * media store row, the file on disk and the visible list. Helpers read a row's display name and
 * data path, open the rename dialog by long-pressing a row, and type a name while reporting the
 * note the dialog shows. The second test checks that refused names keep the dialog open and leave
 * the row unchanged.
 */
package app.browse2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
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

/** J6: Rename in the bottom bar renames the recording in the media store, on disk and in the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RenameRecordingTest {
  /**
   * Returns the display name and data path of the row at uri; moveToFirst's result is not checked,
   * so the row must exist. The cursor closes with the try block.
   */
  private static String[] row(Uri uri) {
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
        .query(uri, new String[] {"_display_name", "_data"}, null, null, null)) {
      c.moveToFirst();
      return new String[] {c.getString(0), c.getString(1)};
    }
  }

  /** Long-presses the row of [title] and opens the rename dialog from the bottom bar. */
  private static AlertDialog openRename(Activity a, String title) {
    // The long press puts the list in selection mode, where the bottom bar offers Rename.
    HomeEdit.row(a, title).performLongClick();
    Launcher.settle();
    HomeEdit.bottom(a, R.id.item_rename);
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  /** Types [name] (and taps Save if [save]); the note the dialog shows then, or null. */
  private static String type(AlertDialog dialog, String name, boolean save) {
    EditText edit = dialog.findViewById(com.renlano.common.R.id.coui_edit);
    edit.setText(name);
    if (save) dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Launcher.settle();
    TextView note = dialog.findViewById(com.renlano.common.R.id.dlg_rename_note);
    // isShown needs the note and all its ancestors visible, so a hidden note gives null.
    return note.isShown() ? note.getText().toString() : null;
  }

  @Test
  public void renamesTheSelectedRecording() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    Uri uri = Launcher.addRecording("Lecture.wav", 1, System.currentTimeMillis() / 1000 - 60);
    // Kept to check later that the old path is gone and the new name sits in the same folder.
    File old = new File(row(uri)[1]);
    Activity a = HomeEdit.start();

    AlertDialog dialog = openRename(a, "Lecture");
    EditText edit = dialog.findViewById(com.renlano.common.R.id.coui_edit);
    // The field opens with the title, without its extension.
    assertEquals("Lecture", edit.getText().toString());
    // No note after saving a valid name.
    assertEquals(null, type(dialog, "Seminar", true));
    Launcher.settleUntil(() -> HomeEdit.texts(a).contains("Seminar"));

    assertFalse(dialog.isShowing());
    List<String> t = HomeEdit.texts(a);
    // Select items gone means selection mode ended with the rename.
    assertTrue(t.toString(), t.contains("Seminar") && !t.contains("Lecture") && !t.contains("Select items"));
    assertEquals("Seminar.wav", row(uri)[0]);
    // Only the base name was typed; the extension is kept on disk and in the store.
    assertTrue(new File(old.getParentFile(), "Seminar.wav").exists() && !old.exists());
  }

  @Test
  public void refusesEmptyForbiddenAndTakenNames() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    long now = System.currentTimeMillis() / 1000;
    Uri uri = Launcher.addRecording("Lecture.wav", 1, now - 60);
    Launcher.addRecording("Talk.wav", 1, now - 120);
    Activity a = HomeEdit.start();
    AlertDialog dialog = openRename(a, "Lecture");
    EditText edit = dialog.findViewById(com.renlano.common.R.id.coui_edit);

    // A name of only spaces counts as empty.
    assertEquals("Enter a name", type(dialog, "   ", true));
    // Typed but not saved: the note appears while typing, and the field then reads empty, so the
    // forbidden input is not kept.
    assertEquals("The name contains characters that are not allowed", type(dialog, "a/b:c", false));
    assertEquals("", edit.getText().toString());
    // Talk.wav already exists, so Talk is refused.
    assertEquals("A file with this name already exists", type(dialog, "Talk", true));

    // After every refusal the dialog stays open and the store still holds the old name.
    assertTrue(dialog.isShowing());
    assertEquals("Lecture.wav", row(uri)[0]);
  }
}
