/*
 * Adds a one-second recording and runs the call-record job directly with the completed action and
 * the recording's URI. It then looks the record up by that URI and checks that its amplitude file
 * exists with one line per window.
 */
package com.renlano.common.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import com.renlano.common.databean.Record;
import com.renlano.common.db.RecorderDBUtil;
import java.io.File;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J28: the job of a finished call recording stores the recording with its amplitude file. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordImportTest {
  @Test
  public void callRecordingIsStoredWithAmplitudeFile() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    Uri uri = Launcher.addRecording("Call with Ann.wav", 1, System.currentTimeMillis() / 1000);
    SyncCallRecordService job = Robolectric.buildService(SyncCallRecordService.class).create().get();
    // Calling onHandleWork directly runs the work on the test thread, so the record can be read
    // straight after.
    job.onHandleWork(new Intent(SyncCallRecordService.CALL_RECORD_COMPLETED).setData(uri));

    Record record = RecorderDBUtil.getInstance(RuntimeEnvironment.getApplication()).getRecordFromDBbyMediaUri(uri);
    File amp = new File(record.getAmpFilePath());
    assertTrue(amp.getPath(), amp.isFile());
    // 1 s of tone in 70 ms windows
    assertEquals(15, java.nio.file.Files.readAllLines(amp.toPath()).size());
  }
}
