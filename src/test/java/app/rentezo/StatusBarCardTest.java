/*
 * Checks the card the card host shows while recording: a status-bar card whose time text advances
 * and, with the fluid-entry feature on, a card with a state label and a recording flag whose
 * buttons are called through an event provider. startRecording starts recording from the home
 * screen and waits for card data; cardData reads the first shown card's JSON; save taps save and
 * confirms the dialog. Each card test ends with no card shown, and the recorder service is ended
 * after each test.
 */
package app.rentezo;

import static com.renlano.record.RecordFromHomeTest.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import app.recorder.viewmodel.RecordStatus2;
import app.recorder.viewmodel.RecorderViewModel;
import playback.PlaybackMarkStore;
import androidx.appcompat.app.AlertDialog;
import com.oplus.pantanal.seedling.bean.SeedlingIntentFlagEnum;
import com.oplus.pantanal.seedling.util.SeedlingTool;
import com.renlano.base.utils.FeatureOption;
import com.renlano.record.R;
import com.renlano.record.RecordFromHomeTest;
import com.renlano.record.RecorderActivity;
import java.util.ArrayList;
import oplus.multimedia.soundrecorder.Launcher;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J12: while recording, the card host shows the status-bar (or fluid) card with the time and state; saving ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StatusBarCardTest {

  @After
  public void endService() throws InterruptedException {
    RecordFromHomeTest.endRecorderService();
  }

  @Test
  public void statusBarCardFollowsTheRecording() throws Exception {
    RecorderActivity rec = startRecording();
    // Captured before two seconds pass; the card's time text must then differ.
    String shown = cardData().optString("timeText");
    advance(2000);
    Launcher.settleUntil(() -> !shown.equals(cardData().optString("timeText")));
    assertNotEquals(shown, cardData().optString("timeText"));

    save(rec);
    // Saving removes the card from the shown cards.
    Launcher.settleUntil(SeedlingTool.shownCards::isEmpty);
    assertTrue(SeedlingTool.shownCards.isEmpty());
    // The last intent sent to the card host carries the END flag.
    assertEquals(SeedlingIntentFlagEnum.END, SeedlingTool.sentIntents.get(SeedlingTool.sentIntents.size() - 1).getFlag());
  }

  @Test
  public void fluidCardShowsTheStateAndClosesOnSave() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app.getPackageManager()).setSystemFeature("oplus.software.support_fluid_entry", true);
    // The feature is set first and the options loaded after it, so the options read now include
    // it.
    FeatureOption.loadOptions(app);
    RecorderActivity rec = startRecording();
    assertEquals("Recording", cardData().optString("labelText"));
    assertTrue(cardData().optBoolean("recordInProgress"));
    rec.findViewById(R.id.middle_control).performClick(); // pause
    advance(500);
    // recordInProgress turns false once the pause reaches the card.
    Launcher.settleUntil(() -> !cardData().optBoolean("recordInProgress"));
    assertEquals("Recording paused", cardData().optString("labelText"));
    assertFalse(cardData().toString(), cardData().has("recordBtnClass")); // not laid out as the small card

    save(rec);
    Launcher.settleUntil(SeedlingTool.shownCards::isEmpty);
    assertTrue(SeedlingTool.shownCards.isEmpty());
  }

  /**
   * J12: the fluid card's buttons, called by system UI through the card event provider, mark, pause
   * and save; the card then shows the saved file.
   */
  @Test
  public void cardButtonsMarkPauseAndSave() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app.getPackageManager()).setSystemFeature("oplus.software.support_fluid_entry", true);
    FeatureOption.loadOptions(app);
    startRecording();
    // The event provider's authority; each call names a method on it and is made with the system
    // UI package.
    String events = "oplus.multimedia.soundrecorder.seedling.event";
    Launcher.callAs("com.android.systemui", events, "addLabel", null);
    advance(1000);
    // addLabel adds one mark to the recording.
    assertEquals(1, RecorderViewModel.getInstance().getMarkData().size());
    Launcher.callAs("com.android.systemui", events, "pauseOrResume", null);
    advance(1000);
    assertEquals(RecordStatus2.PAUSED, RecordStatus2.getCurrentStatus());
    // The same pauseOrResume call toggles back to recording.
    Launcher.callAs("com.android.systemui", events, "pauseOrResume", null);
    advance(1000);
    assertEquals(RecordStatus2.RECORDING, RecordStatus2.getCurrentStatus());
    Launcher.callAs("com.android.systemui", events, "saveAudio", null);
    advance(1500);
    // The saved file holds the single mark added above.
    assertLatestRecordingHasMarks(1);
    String saved; // the saved file's name, as the media provider lists it
    try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        new String[] {MediaStore.MediaColumns.DISPLAY_NAME}, null, null, MediaStore.MediaColumns._ID + " DESC")) {
      assertTrue(c.moveToFirst());
      saved = c.getString(0);
    }
    Launcher.settleUntil(() -> cardData().optString("saveTitle").startsWith("Saved as"));
    JSONObject card = cardData();
    // The title drops the extension by cutting at the last dot: a saved name of the form base.ext
    // gives Saved as base.
    assertEquals(card.toString(), "Saved as " + saved.substring(0, saved.lastIndexOf('.')), card.optString("saveTitle"));
    assertEquals(saved, card.optString("fileName"));
  }

  /** The newest recording in the media provider is at least a second long and holds [marks] marks. */
  public static void assertLatestRecordingHasMarks(int marks) {
    String[] cols = {MediaStore.MediaColumns.DATA, MediaStore.Audio.AudioColumns.DURATION, MediaStore.MediaColumns._ID};
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, null, null, MediaStore.MediaColumns._ID + " DESC")) {
      assertTrue(c.moveToFirst());
      assertTrue(c.getLong(1) >= 1000);
      Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(2));
      assertEquals(marks, PlaybackMarkStore.loadMarks(uri, c.getString(0)).size());
    }
  }

  private static RecorderActivity startRecording() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    RecorderActivity rec = RecordFromHomeTest.tapRecord(Launcher.start());
    advance(1500);
    // Card data is filled in after recording starts, so this waits for the time text before
    // checking there is exactly one card.
    Launcher.settleUntil(() -> cardData().has("timeText"));
    assertEquals(1, SeedlingTool.shownCards.size());
    return rec;
  }

  private static void save(RecorderActivity rec) {
    rec.findViewById(R.id.save).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Gives the save time to finish before the caller checks the cards.
    advance(1500);
  }

  private static JSONObject cardData() {
    // Copies the card values; with several cards the first in the map's iteration order is used.
    // An empty object keeps optString and has working before any card exists.
    ArrayList<JSONObject> cards = new ArrayList<>(SeedlingTool.cardData.values());
    return cards.isEmpty() ? new JSONObject() : cards.get(0);
  }
}
