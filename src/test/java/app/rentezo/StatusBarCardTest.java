package app.rentezo;

import static com.renlano.record.RecordFromHomeTest.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
    String shown = cardData().optString("timeText");
    advance(2000);
    Launcher.settleUntil(() -> !shown.equals(cardData().optString("timeText")));
    assertNotEquals(shown, cardData().optString("timeText"));

    save(rec);
    Launcher.settleUntil(SeedlingTool.shownCards::isEmpty);
    assertTrue(SeedlingTool.shownCards.isEmpty());
    assertEquals(SeedlingIntentFlagEnum.END, SeedlingTool.sentIntents.get(SeedlingTool.sentIntents.size() - 1).getFlag());
  }

  @Test
  public void fluidCardShowsTheStateAndClosesOnSave() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app.getPackageManager()).setSystemFeature("oplus.software.support_fluid_entry", true);
    FeatureOption.loadOptions(app);
    RecorderActivity rec = startRecording();
    assertEquals("Recording", cardData().optString("labelText"));
    assertTrue(cardData().optBoolean("recordInProgress"));
    rec.findViewById(R.id.middle_control).performClick(); // pause
    advance(500);
    Launcher.settleUntil(() -> !cardData().optBoolean("recordInProgress"));
    assertEquals("Recording paused", cardData().optString("labelText"));

    save(rec);
    Launcher.settleUntil(SeedlingTool.shownCards::isEmpty);
    assertTrue(SeedlingTool.shownCards.isEmpty());
  }

  private static RecorderActivity startRecording() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    RecorderActivity rec = RecordFromHomeTest.tapRecord(Launcher.start());
    advance(1500);
    Launcher.settleUntil(() -> cardData().has("timeText"));
    assertEquals(1, SeedlingTool.shownCards.size());
    return rec;
  }

  private static void save(RecorderActivity rec) {
    rec.findViewById(R.id.save).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    advance(1500);
  }

  private static JSONObject cardData() {
    ArrayList<JSONObject> cards = new ArrayList<>(SeedlingTool.cardData.values());
    return cards.isEmpty() ? new JSONObject() : cards.get(0);
  }
}
