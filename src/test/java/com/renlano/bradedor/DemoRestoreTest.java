/*
 * Sends the demo app's restore broadcast, then starts by hand the service that the broadcast asked
 * for, since Robolectric records started services instead of running them. It waits until the
 * lecture demo has a media entry and a note, and checks the note's text. Finally it opens home and
 * checks that both demo titles are listed. demoPath builds the file path used to look up a demo's
 * media id.
 */
package com.renlano.bradedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.renlano.common.db.MediaDBUtils;
import com.renlano.common.db.NoteDbUtils;
import java.util.List;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J35: the demo app's restore broadcast brings the demo recordings, and the home list shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DemoRestoreTest {
  @Test
  public void restoreBroadcastPutsTheDemoRecordingsInTheHomeList() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    Context app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(new Intent("com.oplus.daydreamvideo.REQUEST_RESTORE_DATA"));
    Launcher.settle();
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    // Creates the service with the recorded intent and delivers one start with flags 0 and start
    // id 1.
    Robolectric.buildService(BradeDorService.class, started).create().startCommand(0, 1);
    // The && stops at a missing media id, so the note lookup only runs once the recording exists.
    Launcher.settleUntil(() -> MediaDBUtils.queryIdByData(demoPath("Demo lecture.wav")) > 0
        && NoteDbUtils.queryNoteByMediaId(String.valueOf(MediaDBUtils.queryIdByData(demoPath("Demo lecture.wav")))) != null);
    assertEquals("Summary of demo recording two.", NoteDbUtils.queryNoteByMediaId(
        String.valueOf(MediaDBUtils.queryIdByData(demoPath("Demo lecture.wav")))).getNoteContent());

    Activity a = Launcher.start().get();
    // The list shows the titles without the .wav extension.
    Launcher.settleUntil(() -> Launcher.visibleTexts(a.getWindow().getDecorView()).contains("Demo lecture"));
    List<String> t = Launcher.visibleTexts(a.getWindow().getDecorView());
    assertTrue(t.toString(), t.contains("Demo meeting") && t.contains("Demo lecture"));
  }

  private static String demoPath(String name) {
    return new java.io.File(android.os.Environment.getExternalStorageDirectory(),
        "Music/Recordings/Standard Recordings/" + name).getPath();
  }
}
