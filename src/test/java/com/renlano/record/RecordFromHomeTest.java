package com.renlano.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.recorder.viewmodel.RecorderViewModel;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.lanvatix.wave.view.WaveItemView;
import com.renlano.recorderservice.RecorderService;
import java.io.File;
import java.time.Duration;
import java.util.List;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import playback.PlaybackMarkStore;

/** J10: record from the home screen: start, pause, resume, mark, save with a name; the file is listed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecordFromHomeTest {

  @Test
  public void recordPauseResumeMarkAndSaveShowsInHomeList() throws Exception {
    ShadowChoreographer.setPaused(true); // frames wait for the test clock, see MiniRecorderTest
    Launcher.registerHosts();
    Launcher.allowPermissions();
    ActivityController<? extends Activity> home = Launcher.start();
    RecorderActivity rec = tapRecord(home);
    RecorderService service = RecorderViewModel.getInstance().getRecorderService();
    TextView timer = rec.findViewById(R.id.timerView);

    advance(2000);
    String recorded = timer.getText().toString();
    assertNotEquals("00:00", recorded);
    TextView middle = rec.findViewById(R.id.middle_control);
    assertEquals("Pause", middle.getText().toString());
    middle.performClick(); // pause
    advance(2000);
    assertEquals(recorded, timer.getText().toString());
    assertEquals("Continue", middle.getText().toString());
    rec.findViewById(R.id.middle_control).performClick(); // resume
    advance(1500);
    rec.findViewById(R.id.left_mark_control).performClick();
    advance(1000);
    RecyclerView markList = rec.findViewById(R.id.mark_listview);
    assertEquals(Launcher.visibleTexts(markList).toString(), 1, markList.getChildCount());
    long markTime = RecorderViewModel.getInstance().getMarkData().get(0).getTimeInMills();
    RecyclerView wave = rec.findViewById(R.id.ruler_view); // the wave's slot of the mark's second shows it
    List<MarkDataBean> shown = ((WaveItemView) wave.getLayoutManager().findViewByPosition((int) (markTime / 1000))).getMarks();
    assertTrue(shown != null && shown.size() == 1 && shown.get(0).getTimeInMills() == markTime);

    long dialogs = showingDialogs();
    rec.findViewById(R.id.save).performClick();
    rec.findViewById(R.id.save).performClick(); // a double tap
    advance(600);
    rec.findViewById(R.id.save).performClick(); // a tap while the dialog shows
    assertEquals(dialogs + 1, showingDialogs());
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(com.renlano.common.R.id.coui_edit)).setText("Team meeting");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    advance(1500);
    assertTrue(rec.isFinishing());

    String[] cols = {MediaStore.MediaColumns.DATA, MediaStore.Audio.AudioColumns.DURATION, MediaStore.MediaColumns._ID};
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, MediaStore.MediaColumns.DISPLAY_NAME + "=?",
        new String[] {"Team meeting" + service.getFileExtension()}, null)) {
      assertTrue(c.moveToFirst());
      File file = new File(c.getString(0));
      assertTrue(c.getLong(1) >= 3000);
      assertEquals(c.getLong(1) / 24.0, file.length() / 384.0, 2); // MP3 frames of 24 ms cover the duration
      android.net.Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(c.getString(2)).build();
      assertEquals(1, PlaybackMarkStore.loadMarks(uri, file.getPath()).size());
    }
    home.start().resume();
    List<String> texts = Launcher.visibleTexts(home.get().getWindow().getDecorView());
    for (int i = 0; i < 40 && !texts.contains("Team meeting"); i++) { // the list loads on an IO thread
      Thread.sleep(50);
      Launcher.settle();
      texts = Launcher.visibleTexts(home.get().getWindow().getDecorView());
    }
    assertTrue(texts.toString(), texts.contains("Team meeting"));
  }

  private static long showingDialogs() {
    return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
  }

  /**
   * Taps the record button of the home screen: the recording screen opens and asks for the recorder
   * service, which the system then starts with that intent.
   */
  public static RecorderActivity tapRecord(ActivityController<? extends Activity> home) {
    home.get().findViewById(R.id.red_circle_icon).performClick();
    Intent toRecorder = shadowOf(home.get()).getNextStartedActivity();
    home.pause().stop();
    RecorderActivity rec = Robolectric.buildActivity(RecorderActivity.class, toRecorder).setup().get();
    startRequestedService();
    return rec;
  }

  /** The system starts the service that the app asked for last. */
  public static void startRequestedService() {
    createRequestedService().startCommand(0, 1);
    advance(0);
  }

  /** The system creates the service that the app asked for last; its start command comes next. */
  public static ServiceController<RecorderService> createRequestedService() {
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    service = Robolectric.buildService(RecorderService.class, intent).create();
    return service;
  }

  private static ServiceController<RecorderService> service;

  /** The system ends the recorder service (the recorder's state is process-wide and outlives a test). */
  @After
  public void tearDown() throws InterruptedException {
    endRecorderService();
  }

  public static void endRecorderService() throws InterruptedException {
    if (service == null) return;
    HandlerThread engine = service.get().getRecordProcessController().getHandlerThread();
    service.destroy();
    service = null;
    engine.join(5000); // the engine releases the recorder and ends its thread
    Launcher.settle();
  }

  /** Lets [millis] of time pass, running the recorder's thread and the main thread. */
  public static void advance(long millis) {
    RecorderService service = RecorderViewModel.getInstance().getRecorderService();
    Looper engine = service == null || service.getRecordProcessController() == null
        ? null : service.getRecordProcessController().getHandlerThread().getLooper();
    for (long t = 0; t <= millis; t += 100) {
      if (engine != null) shadowOf(engine).idle();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t == 0 ? 0 : 100));
    }
    if (engine != null) shadowOf(engine).idle();
    Launcher.settle();
  }
}
