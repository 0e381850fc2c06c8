/*
 * Checks that a long press on a home list row selects it and starts a drag whose clip carries the
 * media store uris of all selected recordings. Robolectric's ShadowWindowManagerGlobal records the
 * clip of the last drag started.
 */
package app.browse2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.net.Uri;
import android.widget.CheckBox;
import com.renlano.browsefile.R;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

/** J8: a long press drags the selected recordings out as a clip of their media uris. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DragOutTest {
  @Test
  public void longPressDragsTheSelectedRecordings() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    long now = System.currentTimeMillis() / 1000;
    Uri lecture = Launcher.addRecording("Lecture.wav", 1, now - 60);
    Uri talk = Launcher.addRecording("Talk.wav", 1, now - 120);
    Activity a = HomeEdit.start();

    // The long press both checks the row and starts the drag.
    HomeEdit.row(a, "Lecture").performLongClick();
    Launcher.settle();
    assertTrue(((CheckBox) HomeEdit.row(a, "Lecture").findViewById(R.id.checkbox)).isChecked());
    ClipData clip = ShadowWindowManagerGlobal.getLastDragClipData();
    // The clip label must be "Recorder", and the clip holds one uri per selected recording.
    assertEquals("Recorder", clip.getDescription().getLabel().toString());
    assertEquals(1, clip.getItemCount());
    assertEquals(lecture, clip.getItemAt(0).getUri());

    // A long press on a second row adds it to the selection; the new drag carries both uris in
    // selection order, Lecture first.
    HomeEdit.row(a, "Talk").performLongClick();
    Launcher.settle();
    clip = ShadowWindowManagerGlobal.getLastDragClipData();
    assertEquals(2, clip.getItemCount());
    assertEquals(lecture, clip.getItemAt(0).getUri());
    assertEquals(talk, clip.getItemAt(1).getUri());
  }
}
