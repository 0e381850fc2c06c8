/*
 * Backs up and restores recorder data through RecorderBackupPlugin and RecorderRestorePlugin,
 * calling each plug-in in host order: onCreate, onPreview, onPrepare, then onBackup or onRestore,
 * then onDestroy. Beforehand it adds two recordings, syncs them into the recorder database, and
 * saves two picture marks with small PNG files for one of them. Between the runs it empties the
 * recorder and picture-mark tables and deletes the pictures, so anything present afterwards was
 * read back from the folder. Results are printed, not asserted. The two fields expose the marked
 * recording so BackupRestoreTest can check the restore.
 */
package com.milelia.movepure;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;
import com.renlano.common.constant.DatabaseConstant;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.common.db.RecorderDatabaseHelper;
import com.renlano.common.sync.db.RecordDataSync;
import com.renlano.common.utils.MarkSerializUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import oplus.multimedia.soundrecorder.Launcher;
import playback.PlaybackMarkStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The backup app's part as the host of the recorder's plug-ins: it creates the backup and the
 * restore plug-in with the backup SDK stand-in's host objects, backs two recordings (one with two
 * picture marks) up into a folder, restores from it into empty tables (as on a new phone) and prints
 * what came back. Not matched by surefire's default includes. Run with:
 *   mvn -q test -Dtest=BackupHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class BackupHostExample {
  /**
   * Filled in by backupThenRestore, so they can be read only after it has run.
   */
  Uri interview;
  String interviewPath;

  @Test
  public void backupThenRestore() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    Context app = RuntimeEnvironment.getApplication();
    long now = System.currentTimeMillis() / 1000;
    interview = Launcher.addRecording("Interview.wav", 2, now - 60);
    Launcher.addRecording("Lecture.wav", 3, now);
    // Copies the new media entries into the recorder database, whose tables the backup run reads
    // and the later wipe clears.
    RecordDataSync.getInstance().syncAllRecordDataFromMedia(app, false, false, 0);
    // Path under the standard recordings folder; saveMarks and loadMarks take it together with the
    // URI.
    interviewPath = new File(Environment.getExternalStorageDirectory(), "Music/Recordings/Standard Recordings/Interview.wav").getPath();
    File pictures = new File(app.getFilesDir(), "picture_mark");
    pictures.mkdirs();
    List<MarkDataBean> marks = new ArrayList<>();
    for (int no = 1; no <= 2; no++) {
      // Marks at no * 500, that is 500 and 1000, numbered 1 and 2, which is the order
      // BackupRestoreTest expects back.
      MarkDataBean mark = new MarkDataBean(no * 500L, MarkSerializUtil.VERSION_PICTURE);
      mark.setDefaultNo(no);
      File picture = new File(pictures, "mark" + no + ".png");
      // An 8 by 8 single-colour bitmap written as PNG, just enough for a real image file; PNG
      // ignores the quality value of 100.
      Bitmap shape = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
      shape.eraseColor(0xFF3366CC);
      try (FileOutputStream out = new FileOutputStream(picture)) {
        shape.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      mark.setPictureFilePath(picture.getPath());
      marks.add(mark);
    }
    PlaybackMarkStore.saveMarks(interview, interviewPath, 0, marks);
    File folder = new File(app.getCacheDir(), "backup");
    Bundle none = new Bundle();

    RecorderBackupPlugin backup = new RecorderBackupPlugin();
    // The restore is given the same folder, so it reads what this backup wrote.
    backup.onCreate(app, new BRPluginHandler(), new BREngineConfig(folder.getPath(), RecorderBackupPlugin.BACKUP_RESTORE, 35));
    backup.onPreview(none);
    backup.onPrepare(none);
    backup.onBackup(none);
    System.out.println("== backup: " + backup.onDestroy(none));
    backup.closeOpenFiles();
    Files.walk(folder.toPath()).filter(Files::isRegularFile).forEach(f -> System.out.println("  file: " + folder.toPath().relativize(f)));

    // A null where clause deletes every row, leaving both tables empty as on a new phone.
    RecorderDatabaseHelper.getInstance(app).getWritableDatabase().delete(DatabaseConstant.TABLE_NAME_RECORDER, null, null);
    RecorderDatabaseHelper.getInstance(app).getWritableDatabase().delete(DatabaseConstant.TABLE_NAME_PICTURE_MARK, null, null);
    // Deletes the picture files too, so a picture found after the restore came from the backup.
    for (File picture : pictures.listFiles()) picture.delete();
    RecorderRestorePlugin restore = new RecorderRestorePlugin();
    restore.onCreate(app, new BRPluginHandler(), new BREngineConfig(folder.getPath(), RecorderBackupPlugin.BACKUP_RESTORE, 35));
    restore.onPreview(none);
    restore.onPrepare(none);
    restore.onRestore(none);
    System.out.println("== restore: " + restore.onDestroy(none));
    restore.closeOpenFiles();
    try (Cursor c = RecorderDatabaseHelper.getInstance(app).getReadableDatabase().query(
        DatabaseConstant.TABLE_NAME_RECORDER, new String[] {"display_name", "_data"}, null, null, null, null, null)) {
      while (c.moveToNext()) System.out.println("  restored: " + c.getString(0) + " (" + c.getString(1) + ")");
    }
    System.out.println("  picture marks: " + PlaybackMarkStore.loadMarks(interview, interviewPath));
  }
}
