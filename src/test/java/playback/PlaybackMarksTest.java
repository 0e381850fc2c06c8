/*
 * Opens a 4 s recording from the home list in PlaybackActivity, adds a mark, opens the mark list
 * and checks its row. It then deletes the mark through the row's delete button and the
 * confirmation dialog. The mark button is tapped inside the wait, and the tap is repeated until
 * the list has an item, because a mark can only be added once the wave has been read.
 */
package playback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.renlano.playback.PlaybackActivity;
import com.renlano.playback.R;
import java.util.Arrays;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J4: a mark added in playback shows in the mark list with rename and delete; delete removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaybackMarksTest {
  @Test
  public void markListOffersRenameAndDelete() throws Exception {
    // Each source reports 4000 ms, matching the 4 s recording added below.
    ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    Launcher.registerHosts();
    Launcher.allowPermissions();
    Launcher.addRecording("Lecture.wav", 4, System.currentTimeMillis() / 1000 - 60);
    Activity home = Launcher.start().get();
    RecyclerView records = home.findViewById(com.renlano.browsefile.R.id.list_view);
    Launcher.settleUntil(() -> records.getChildCount() > 0);
    records.getChildAt(0).performClick();
    Launcher.settle();
    Intent open;
    // Skips intents started for other screens until the PlaybackActivity one is found.
    do {
      open = shadowOf(home).getNextStartedActivity();
    } while (!PlaybackActivity.class.getName().equals(open.getComponent().getClassName()));
    Activity playback = Robolectric.buildActivity(PlaybackActivity.class, open).setup().get();
    // The recording's title appearing on screen shows that playback has loaded it.
    Launcher.settleUntil(() -> Launcher.visibleTexts(playback.getWindow().getDecorView()).contains("Lecture"));

    RecyclerView marks = playback.findViewById(R.id.mark_list_view);
    // A mark can be added once the wave is read.
    Launcher.settleUntil(() -> {
      // Tapping only while the list is empty keeps the result to a single mark.
      if (marks.getAdapter().getItemCount() == 0) {
        playback.findViewById(R.id.layout_mark_activity).performClick();
      }
      return marks.getAdapter().getItemCount() > 0;
    });
    // Opens the mark list panel; its parent is checked below to be visible.
    playback.findViewById(R.id.layout_mark_list_activity).performClick();
    Launcher.settle();
    assertEquals(View.VISIBLE, ((View) marks.getParent()).getVisibility());
    // The list has one row: time 00:00, default name Mark 1, and its Rename and Delete actions.
    assertEquals(Arrays.asList("00:00", "Mark 1", "Rename", "Delete"), Launcher.visibleTexts(marks));

    marks.getChildAt(0).findViewById(com.renlano.base.R.id.mark_delete).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Launcher.settle();
    // Confirming the delete must leave the adapter empty.
    assertEquals(0, marks.getAdapter().getItemCount());
  }
}
