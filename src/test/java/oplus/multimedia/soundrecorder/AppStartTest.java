/*
 * Checks app start. The first test checks that the application class is RecorderApplication and
 * that the launcher activity is the home screen listing a seeded recording by name. The second
 * test fills the picture_mark folder with two files and registers a mark for one of them through
 * DraviRiaRepository.addPictureMarks. After the main looper idles, only the unused file is
 * expected to be gone.
 */
package oplus.multimedia.soundrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import app.mark.DraviRiaRepository;
import com.renlano.common.databean.markdata.MarkDataBean;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J1: the application starts and its launcher activity shows the home screen with the recordings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
  @Test
  public void launcherShowsHomeScreenWithRecordings() throws Exception {
    assertEquals(RecorderApplication.class, RuntimeEnvironment.getApplication().getClass());
    Launcher.registerHosts();
    Launcher.allowPermissions();
    long now = System.currentTimeMillis() / 1000;
    Launcher.addRecording("Lecture.wav", 2, now - 60);
    Activity a = Launcher.start().get();
    assertEquals("com.renlano.browsefile.BrowseFile", a.getClass().getName());
    List<String> texts = Launcher.visibleTexts(a.getWindow().getDecorView());
    // The recording is listed by its name without the ".wav" extension.
    assertTrue(texts.toString(), texts.contains("Lecture"));
  }

  @Test
  public void startRemovesOnlyPicturesThatNoMarkUses() throws Exception {
    File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture_mark");
    dir.mkdirs();
    File kept = new File(dir, "kept.jpg");
    File orphan = new File(dir, "orphan.jpg");
    assertTrue(kept.createNewFile() && orphan.createNewFile());
    MarkDataBean mark = new MarkDataBean(1000L, 2);
    mark.setPictureFilePath(kept.getAbsolutePath());
    // The mark uses kept.jpg, so kept.jpg is the only picture in the folder still in use.
    DraviRiaRepository.addPictureMarks("1", List.of(mark));
    // The test expects the removal to have run once the pending main-looper work is done.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(kept.exists());
    assertFalse(orphan.exists());
  }
}
