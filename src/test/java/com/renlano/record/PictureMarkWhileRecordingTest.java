/*
 * Checks that marks made in the recorder can be read back through PlaybackMarkStore. The first
 * test starts a recording from the home screen and hands the service one picture mark through
 * RecorderServiceApiKt.addMultiDraviRia. It saves the recording under a typed name, finds the file
 * in the media provider by that name and loads its marks. The second test writes two marks built
 * with MarkSerializUtil.VERSION_OLD for a seeded recording and reads them back. The recorder
 * service is held in RecordFromHomeTest's static controller, so tearDown ends it after every test.
 */
package com.renlano.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import app.recorder.api.RecorderServiceApiKt;
import com.renlano.common.databean.MarkMetaData;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.common.utils.MarkSerializUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import playback.PlaybackMarkStore;

/** J21: a picture mark added while recording is among the marks playback loads for the saved file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PictureMarkWhileRecordingTest {
  @After
  public void tearDown() throws InterruptedException {
    // Ends the service that tapRecord started; for the second test, which starts none, the call
    // returns at once because no controller is held.
    RecordFromHomeTest.endRecorderService();
  }

  @Test
  public void pictureMarkMadeWhileRecordingShowsInPlayback() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    // an earlier recording, gone again, so the media ids run ahead of the app's own record ids
    Uri gone = Launcher.addRecording("Old.wav", 1, 0);
    Launcher.addRecording("Kept.wav", 1, 0);
    RuntimeEnvironment.getApplication().getContentResolver().delete(gone, null, null);
    // advance(2000) steps the recorder thread and the main looper in 100 ms slices, 21 passes for
    // 2000 ms, so the recording runs before the mark is added.
    RecorderActivity rec = RecordFromHomeTest.tapRecord(Launcher.start());
    RecordFromHomeTest.advance(2000);
    ArrayList<MarkMetaData> pictures = new ArrayList<>();
    // Only the picture path of this mark is checked after playback loads the marks.
    pictures.add(new MarkMetaData("", "/pictures/board.jpg", 1000, 40, 30));
    // The test expects the call to return 1 for this one-element list.
    assertEquals(1, RecorderServiceApiKt.addMultiDraviRia(pictures)); // what the picture picker hands back
    // advance only steps loopers, so the real sleep gives that thread time to finish.
    Thread.sleep(300); // the mark is stored on an IO thread
    RecordFromHomeTest.advance(500);

    // Save opens the name dialog; the typed name becomes the display name, and the 1500 ms advance
    // lets the file be written and inserted.
    rec.findViewById(R.id.save).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(com.renlano.common.R.id.coui_edit)).setText("Whiteboard");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    RecordFromHomeTest.advance(1500);

    // LIKE "Whiteboard.%" matches whatever extension the service saved with; column 0 is the file
    // path and column 1 the row id.
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID},
        MediaStore.MediaColumns.DISPLAY_NAME + " LIKE ?", new String[] {"Whiteboard.%"}, null)) {
      assertTrue(c.moveToFirst());
      Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(c.getString(1)).build();
      List<MarkDataBean> marks = PlaybackMarkStore.loadMarks(uri, c.getString(0));
      // No other mark was made during the recording, so exactly one mark is expected.
      assertEquals(1, marks.size());
      assertEquals("/pictures/board.jpg", marks.get(0).getPictureFilePath());
    }
  }

  /** Marks kept in the old format (times joined by commas) still load in playback. */
  @Test
  public void oldFormatMarksLoadInPlayback() throws Exception {
    Launcher.registerHosts();
    Uri uri = Launcher.addRecording("Old marks.wav", 3, 0);
    String path;
    // The file path is read back from the provider because saveMarks and loadMarks both take it
    // alongside the uri.
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
        .query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
      c.moveToFirst();
      path = c.getString(0);
    }
    // Two old-format marks at 1000 and 2000 ms; the test expects saveMarks to report success.
    assertTrue(PlaybackMarkStore.saveMarks(uri, path, 0, Arrays.asList(
        new MarkDataBean(1000, MarkSerializUtil.VERSION_OLD), new MarkDataBean(2000, MarkSerializUtil.VERSION_OLD))));
    List<MarkDataBean> marks = PlaybackMarkStore.loadMarks(uri, path);
    assertEquals(2, marks.size());
    // The marks come back in the order they were saved, so the second is the 2000 ms one.
    assertEquals(2000, marks.get(1).getTimeInMills());
  }
}
