/*
 * Starts the mini recorder from the intent the cover-screen host builds, and drives it only
 * through its buttons. After each record press it starts the requested recorder service by hand
 * and moves the clock with advance. The first test records, marks, checks the wave layout, pauses,
 * resumes and saves. The second test records and saves twice on one activity, and checks each time
 * that the page returns to its start state; a fresh activity from the same intent must also start
 * idle.
 */
package com.renlano.miniapp;

import static com.renlano.record.RecordFromHomeTest.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;
import app.recorder.viewmodel.RecordStatus2;
import app.recorder.viewmodel.RecorderViewModel;
import app.rentezo.StatusBarCardTest;
import com.renlano.miniapp.view.wave.WaveItemView;
import com.renlano.miniapp.view.wave.WaveRecyclerView;
import com.renlano.record.RecordFromHomeTest;
import miniapp.launch.MiniAppIntents;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** J16: the cover-screen host starts the mini recorder, which records, marks, pauses, resumes and saves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MiniRecorderTest {

  @After
  public void endService() throws InterruptedException {
    RecordFromHomeTest.endRecorderService();
  }

  @Test
  public void miniRecorderRecordsMarksPausesAndSaves() throws Exception {
    // frames wait for the test clock: else each redraw of the recording wave moves the clock on a
    // frame, and how far the mark scrolls would hang on the machine's speed
    ShadowChoreographer.setPaused(true);
    Launcher.registerHosts();
    Launcher.allowPermissions();
    Launcher.registerStorageVolume();
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = MiniAppIntents.createMiniAppIntent(app);
    ActivityInfo target = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
    assertTrue(target.exported); // another app, the cover-screen host, starts it
    RalnoTiaActivity mini = Robolectric.buildActivity(RalnoTiaActivity.class, intent).setup().get();
    Launcher.settle();

    mini.findViewById(R.id.btnSwitchState).performClick();
    RecordFromHomeTest.startRequestedService();
    advance(1500);
    assertEquals(RecordStatus2.RECORDING, RecordStatus2.getCurrentStatus());
    mini.findViewById(R.id.btnAddTextMark).performClick();
    advance(500);
    assertEquals(1, RecorderViewModel.getInstance().getMarkData().size());
    // the newest amplitude stands at the wave's centre line, the mark's line among the bars left of it
    WaveRecyclerView wave = mini.findViewById(R.id.waveRecyclerView);
    // Index 1 marks the newest amplitude slot; the marked slot is the last child with index above
    // 0 that has a mark, so index 0 slots are never chosen.
    WaveItemView newest = null, marked = null;
    for (int i = 0; i < wave.getChildCount(); i++) {
      WaveItemView slot = (WaveItemView) wave.getChildAt(i);
      if (slot.getCurViewIndex() == 1) newest = slot;
      if (slot.getCurViewIndex() > 0 && slot.getCurHasMark()) marked = slot;
    }
    // The newest slot's left edge must equal the wave's centre offset.
    assertEquals(wave.getCenterOffset(), newest.getLeft());
    // The mark must start on screen and end left of the newest slot's right edge, that is, behind
    // the centre line.
    assertTrue(marked.getLeft() >= 0 && marked.getRight() < newest.getRight());
    // One button toggles recording: recording goes to paused, and paused goes back to recording.
    mini.findViewById(R.id.btnSwitchState).performClick();
    advance(1000);
    assertEquals(RecordStatus2.PAUSED, RecordStatus2.getCurrentStatus());
    mini.findViewById(R.id.btnSwitchState).performClick();
    advance(1000);
    assertEquals(RecordStatus2.RECORDING, RecordStatus2.getCurrentStatus());
    mini.findViewById(R.id.btnSaveFile).performClick();
    advance(1500);
    StatusBarCardTest.assertLatestRecordingHasMarks(1);
  }

  @Test
  public void afterSaveThePageStartsOverAndRecordsAgain() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    Launcher.registerStorageVolume();
    Intent intent = MiniAppIntents.createMiniAppIntent(RuntimeEnvironment.getApplication());
    RalnoTiaActivity mini = Robolectric.buildActivity(RalnoTiaActivity.class, intent).setup().get();
    Launcher.settle();
    for (int round = 1; round <= 2; round++) {
      mini.findViewById(R.id.btnSwitchState).performClick();
      RecordFromHomeTest.startRequestedService();
      advance(1500);
      assertEquals(View.VISIBLE, mini.findViewById(R.id.toolbarLayout).getVisibility()); // Close and the mode
      assertEquals("Standard", ((TextView) mini.findViewById(R.id.tvRecorderTitle)).getText().toString());
      // Closing while recording brings up the save dialog; dismissing it keeps the recording, so
      // Save below still has something to save.
      mini.findViewById(R.id.imageRecorderClose).performClick();
      advance(500);
      assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the save dialog
      ShadowDialog.getLatestDialog().dismiss();
      mini.findViewById(R.id.btnSaveFile).performClick();
      advance(1500);
      StatusBarCardTest.assertLatestRecordingHasMarks(0);
      // Saving makes the service stop itself; the next line ends it as the system would, so the
      // next round starts a new service.
      assertTrue(shadowOf(RecorderViewModel.getInstance().getRecorderService()).isStoppedBySelf());
      RecordFromHomeTest.endRecorderService(); // the system ends the service that stopped itself
      // After a save, the timer, the button's start label and the hidden state text show that the
      // page has reset.
      assertEquals("00:00", ((TextView) mini.findViewById(R.id.tvTimeText)).getText().toString());
      assertEquals(mini.getString(com.renlano.common.R.string.recording_start),
          mini.findViewById(R.id.btnSwitchState).getContentDescription());
      assertEquals(View.GONE, mini.findViewById(R.id.tvStateText).getVisibility());
    }
    // A new activity from the same intent, after two rounds, must also show the start label and no
    // state text.
    RalnoTiaActivity later = Robolectric.buildActivity(RalnoTiaActivity.class, intent).setup().get();
    assertEquals(mini.getString(com.renlano.common.R.string.recording_start),
        later.findViewById(R.id.btnSwitchState).getContentDescription());
    assertEquals(View.GONE, later.findViewById(R.id.tvStateText).getVisibility());
  }
}
