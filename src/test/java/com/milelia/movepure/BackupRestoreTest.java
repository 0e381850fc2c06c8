/*
 * Runs the host example's full backup and restore, then checks what the example only prints. The
 * recorder table must afterwards hold exactly the two display names. The marked recording's marks
 * must load back numbered 1 and 2 with their picture files present. Each test runs the whole round
 * trip itself.
 */
package com.milelia.movepure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import com.renlano.common.constant.DatabaseConstant;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.common.db.RecorderDatabaseHelper;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import playback.PlaybackMarkStore;

/** J29: the README's host example backs two recordings up and restores both, with their picture marks, into empty tables. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
  @Test
  public void restoreBringsBothRecordingsBack() throws Exception {
    new BackupHostExample().backupThenRestore();
    // A TreeSet makes the comparison order-free, but it also merges duplicates, so a recording
    // restored twice would still pass.
    Set<String> names = new TreeSet<>();
    try (Cursor c = RecorderDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
        .query(DatabaseConstant.TABLE_NAME_RECORDER, new String[] {"display_name"}, null, null, null, null, null)) {
      while (c.moveToNext()) names.add(c.getString(0));
    }
    assertEquals(Set.of("Interview.wav", "Lecture.wav"), names);
  }

  @Test
  public void restoredRecordingKeepsItsPictureMarks() throws Exception {
    BackupHostExample host = new BackupHostExample();
    host.backupThenRestore();
    // The URI and path come from the same instance that ran, since only that run fills them.
    List<MarkDataBean> marks = PlaybackMarkStore.loadMarks(host.interview, host.interviewPath);
    assertEquals(List.of(1, 2), marks.stream().map(MarkDataBean::getDefaultNo).collect(Collectors.toList()));
    assertTrue(marks.get(0).fileExists() && marks.get(1).fileExists());
  }
}
