package com.milelia.movepure;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import com.renlano.common.constant.DatabaseConstant;
import com.renlano.common.db.RecorderDatabaseHelper;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J29: the README's host example backs two recordings up and restores both into an empty table. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
  @Test
  public void restoreBringsBothRecordingsBack() throws Exception {
    new BackupHostExample().backupThenRestore();
    Set<String> names = new TreeSet<>();
    try (Cursor c = RecorderDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
        .query(DatabaseConstant.TABLE_NAME_RECORDER, new String[] {"display_name"}, null, null, null, null, null)) {
      while (c.moveToNext()) names.add(c.getString(0));
    }
    assertEquals(Set.of("Interview.wav", "Lecture.wav"), names);
  }
}
