/*
 * Checks the recording screen's rules: the save dialog's name checks, pause and resume, the
 * spacing and count of marks, and the storage check. Before each test, setUp seeds a recording
 * named Lecture.mp3 and starts a new recording from the home screen. After each test, the service
 * is ended so its state does not carry over. Each test then drives the screen with clicks and
 * advance, which steps the recorder thread and the main looper together.
 */
package com.renlano.record;

import static com.renlano.record.RecordFromHomeTest.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.renlano.base.StorageManager;
import java.util.List;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J10 rules: save-name checks, storage check, pause/resume, mark limits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecordRulesTest {
  /**
   * Set by startRecording before each test; the recorder screen of the current recording.
   */
  private RecorderActivity rec;

  @Before
  public void startRecording() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    // Seeds "Lecture.mp3" so that "Lecture" counts as a taken name in the save dialog.
    Launcher.addRecording("Lecture.mp3", 1, System.currentTimeMillis() / 1000);
    rec = RecordFromHomeTest.tapRecord(Launcher.start());
  }

  @After
  public void endService() throws InterruptedException {
    RecordFromHomeTest.endRecorderService();
  }

  @Test
  public void saveDialogRefusesEmptyDottedAndTakenNames() {
    // Records 1.5 s before opening the save dialog, whose default name is expected to be "Standard
    // 1".
    advance(1500);
    rec.findViewById(R.id.save).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    EditText name = dialog.findViewById(com.renlano.common.R.id.coui_edit);
    TextView note = dialog.findViewById(com.renlano.common.R.id.dlg_rename_note);
    Button save = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    assertEquals("Standard 1", name.getText().toString());
    // An empty name disables the save button outright, unlike the cases below, which the button
    // refuses with a note.
    name.setText("");
    assertFalse(save.isEnabled());
    // Each case pairs a typed name with the note expected: blanks only, a leading dot, and the
    // name of the seeded recording.
    String[][] cases = {
      {"   ", rec.getString(com.renlano.common.R.string.error_none_filename)},
      {".hidden", rec.getString(com.renlano.common.R.string.notify_illegal_emoji_new)},
      {"Lecture", rec.getString(com.renlano.common.R.string.error_title)},
    };
    for (String[] c : cases) {
      name.setText(c[0]);
      // Saving an invalid name keeps the dialog open and shows the note.
      save.performClick();
      assertTrue(c[0], dialog.isShowing());
      assertEquals(c[0], c[1], note.getText().toString());
      assertEquals(View.VISIBLE, note.getVisibility());
    }
    name.setText("");
    for (int i = 0; i < 60; i++) name.append("x"); // typing stops at 50 characters
    assertEquals(50, name.getText().length());
  }

  @Test
  public void pauseHoldsTheTimeAndResumeGoesOn() {
    View middle = rec.findViewById(R.id.middle_control);
    TextView timer = rec.findViewById(R.id.timerView);
    String pauseText = rec.getString(com.renlano.common.R.string.talkback_pause);
    middle.performClick(); // too soon after the start: ignored
    // After 1.5 s the description still reads pause, so the early click did not pause.
    advance(1500);
    assertEquals(pauseText, middle.getContentDescription());
    middle.performClick();
    // advance(0) runs one pass of both loopers without moving the clock.
    advance(0);
    assertEquals(rec.getString(com.renlano.common.R.string.record_continue), middle.getContentDescription());
    String paused = timer.getText().toString();
    // Three seconds pass while paused, and the timer text must not change.
    advance(3000);
    assertEquals(paused, timer.getText().toString());
    rec.findViewById(R.id.left_mark_control).performClick(); // a mark while paused is at the paused time
    advance(0);
    // The first row of the mark list begins with the paused timer text.
    assertTrue(Launcher.visibleTexts(rec.findViewById(R.id.mark_listview)).get(0).startsWith(paused));
    // Resuming makes the timer move again within a second.
    middle.performClick();
    advance(1000);
    assertEquals(pauseText, middle.getContentDescription());
    assertNotEquals(paused, timer.getText().toString());
  }

  @Test
  public void marksAreOneSecondApartAndAtMostFifty() {
    View mark = rec.findViewById(R.id.left_mark_control);
    // Trace: first mark at 500 ms; the tap at 1000 ms is 500 ms later and refused; the tap at 1600
    // ms is 1100 ms after the first and accepted, giving 2.
    advance(500);
    mark.performClick();
    advance(500);
    mark.performClick(); // within 1 s of the first: refused
    advance(600);
    assertEquals(1, marks());
    mark.performClick();
    advance(0);
    assertEquals(2, marks());
    // Fifty more taps one second apart would give 52 marks, but the count stops at 50.
    for (int i = 0; i < 50; i++) {
      advance(1000);
      mark.performClick();
    }
    advance(0);
    assertEquals(50, marks());
  }

  @Test
  public void storageCheckNeedsRoomOnAMountedVolume() {
    // The check passes for phone storage and fails when an SD card is asked for.
    StorageManager storage = StorageManager.getInstance(RuntimeEnvironment.getApplication());
    assertTrue(storage.checkStorageSpaceForRecordFile(false)); // the phone storage has room
    assertFalse(storage.checkStorageSpaceForRecordFile(true)); // no SD card is mounted
  }

  private int marks() {
    // The adapter's count includes rows that are not laid out on screen.
    return rec.getMarkRecyclerAdapter().getItemCount(); // the rows of the mark list
  }
}
