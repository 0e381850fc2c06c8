/*
 * Puts six audio files in place and expects home to list only three of them, which shows the
 * folder, type and size rules of the list query. The two kept files outside the standard folder
 * prove that the other recorder folders count. Each excluded file breaks exactly one rule.
 */
package com.renlano.common.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import java.util.List;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The list query's rule: recorder folders only, the recorder's audio types only, no empty files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecordFilterTest {
  @Test
  public void onlyNonEmptyRecorderAudioInRecorderFoldersIsListed() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    long now = System.currentTimeMillis() / 1000;
    byte[] sound = new byte[256];
    Launcher.addRecording("Standard one.wav", 2, now - 60);
    // Meeting and interview folders, with mp3 and aac types, both stay in the list.
    Launcher.addFile("Music/Recordings/Meeting Recordings/", "Team meeting.mp3", "audio/mpeg", sound, now - 120);
    Launcher.addFile("Music/Recordings/Interview Recordings/", "Interview.aac", "audio/aac", sound, now - 180);
    // A wav file outside the recorder folders is left out.
    Launcher.addFile("Music/Other/", "Other folder.wav", "audio/x-wav", sound, now - 240);
    // An ogg file inside a recorder folder is left out by its type alone.
    Launcher.addFile("Music/Recordings/Standard Recordings/", "Song.ogg", "audio/ogg", sound, now - 300);
    // A zero-byte wav file in the standard folder is left out by its size alone.
    Launcher.addFile("Music/Recordings/Standard Recordings/", "Empty.wav", "audio/x-wav", new byte[0], now - 360);
    Activity a = Launcher.start().get();
    Launcher.settleUntil(() -> Launcher.visibleTexts(a.getWindow().getDecorView()).contains("3 recordings"));

    List<String> t = Launcher.visibleTexts(a.getWindow().getDecorView());
    assertTrue(t.toString(), t.contains("3 recordings"));
    assertTrue(t.toString(), t.contains("Standard one") && t.contains("Team meeting") && t.contains("Interview"));
    assertFalse(t.toString(), t.contains("Other folder") || t.contains("Song") || t.contains("Empty"));
  }
}
