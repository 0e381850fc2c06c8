/*
 * Robolectric tests of edit mode on the home list. The first covers the toolbar title as rows are
 * checked and unchecked, select all, sharing through a chooser, and how back first leaves edit
 * mode and then finishes the activity. The second drags the list so the toolbar folds, then reads
 * the selected count from the folded title.
 */
package app.browse2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.renlano.browsefile.R;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J4: the Edit menu item shows check boxes, "select all" checks every row, Send shares them all, back leaves edit mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditShareTest {
  @Test
  public void selectAllAndSendSharesEveryRecording() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    long now = System.currentTimeMillis() / 1000;
    Uri a1 = Launcher.addRecording("Lecture.wav", 1, now - 60);
    Uri a2 = Launcher.addRecording("Interview.wav", 1, now - 120);
    Activity a = HomeEdit.start();

    HomeEdit.menu(a, R.id.item_edit);
    Launcher.settle(); // the refresh that edit mode schedules has run
    // The title follows the selection: "Select items" with nothing checked, "N selected"
    // otherwise.
    TextView title = a.findViewById(R.id.toolbar_title);
    assertEquals("Select items", title.getText().toString());
    HomeEdit.row(a, "Lecture").performClick();
    Launcher.settle();
    assertEquals("1 selected", title.getText().toString());
    // A second tap unchecks the row, and the title returns to "Select items".
    HomeEdit.row(a, "Lecture").performClick();
    Launcher.settle();
    assertEquals("Select items", title.getText().toString());
    CheckBox box = HomeEdit.row(a, "Lecture").findViewById(R.id.checkbox);
    // In edit mode the check box is visible even when the row is not selected.
    assertTrue(box.isShown() && !box.isChecked());

    HomeEdit.menu(a, R.id.item_select_all);
    for (String t : new String[] {"Lecture", "Interview"}) {
      assertTrue(t, ((CheckBox) HomeEdit.row(a, t).findViewById(R.id.checkbox)).isChecked());
    }

    HomeEdit.bottom(a, R.id.item_send);
    Intent chooser = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
    assertEquals("audio/*", send.getType());
    List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    // Compared as sets, because the order of the streams is not checked.
    assertEquals(new HashSet<>(Arrays.asList(a1, a2)), new HashSet<>(streams));

    back(a); // leaves edit mode, the home stays
    assertEquals("All recordings", title.getText().toString());
    // After leaving edit mode, the check box is hidden and the activity keeps running.
    assertTrue(!box.isShown() && !a.isFinishing());
    assertTrue(HomeEdit.fragment(a).getMBinding().toolbar.getMenu().findItem(R.id.item_edit).isVisible());
    // With edit mode already off, back finishes the activity.
    back(a);
    assertTrue(a.isFinishing());
  }

  /**
   * Sends both key down and key up so back handling fires, then lets the resulting work run.
   */
  private static void back(Activity a) {
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    Launcher.settle();
  }

  @Test
  public void foldedToolbarShowsTheSelectedCount() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    long now = System.currentTimeMillis() / 1000;
    // Nine recordings, one minute apart, named Memo 1 to Memo 9.
    for (int i = 1; i <= 9; i++) Launcher.addRecording("Memo " + i + ".wav", 1, now - 60 * i);
    Activity a = HomeEdit.start();
    // The drag starts the list's nested scroll, after which the title is read from the folded
    // toolbar.
    HomeEdit.dragList(a);
    HomeEdit.menu(a, R.id.item_edit);
    Launcher.settle();
    assertEquals("Select items", foldedTitle(a));
    HomeEdit.row(a, "Memo 8").performClick();
    HomeEdit.row(a, "Memo 9").performClick();
    Launcher.settle();
    assertEquals("2 selected", foldedTitle(a));
  }

  /**
   * Returns the last TextView child of the toolbar whose text colour is fully opaque (alpha 255),
   * so faded titles are skipped. For example, 0xFF000000 >>> 24 is 255 and is kept, while
   * 0x80000000 >>> 24 is 128 and is skipped. The test fails if no child qualifies.
   */
  private static String foldedTitle(Activity a) {
    Toolbar bar = a.findViewById(R.id.browse_toolbar);
    TextView shown = null;
    for (int i = 0; i < bar.getChildCount(); i++) {
      if (bar.getChildAt(i) instanceof TextView && ((TextView) bar.getChildAt(i)).getCurrentTextColor() >>> 24 == 255) {
        shown = (TextView) bar.getChildAt(i);
      }
    }
    assertTrue("folded toolbar shows no title", shown != null);
    return shown.getText().toString();
  }
}
