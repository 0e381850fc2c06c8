/*
 * Plays a single four-second recording from the home list. Setup makes every media source report a
 * 4000 ms duration, adds one recording, starts the launcher and waits for the first list row. One
 * test plays the row in place and seeks with a touch on its seek bar; the other taps the row and
 * follows the started intents to the playback page.
 */
package app.browse2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.renlano.browsefile.R;
import com.renlano.playback.PlaybackActivity;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J3: a recording plays in place from its row, with seek bar and times, and a tap opens it in playback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayRecordingTest {
  /**
   * The launcher activity from setup, replaced for each test.
   */
  private Activity home;

  @Before
  public void startWithOneRecording() throws Exception {
    // The device's decoder: every audio file plays as a 4 s sound.
    ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    Launcher.registerHosts();
    Launcher.allowPermissions();
    Launcher.addRecording("Lecture.wav", 4, System.currentTimeMillis() / 1000 - 60);
    home = Launcher.start().get();
    // Rows are bound after the activity starts, so setup waits until the list has a first child.
    Launcher.settleUntil(() -> row() != null);
  }

  /**
   * The list's first child, or null while it has none; with one recording this is its row. Looked
   * up on each call because the row view can be rebound.
   */
  private View row() {
    RecyclerView list = home.findViewById(R.id.list_view);
    return list.getChildCount() > 0 ? list.getChildAt(0) : null;
  }

  /**
   * Sends one touch event at x and half the view's height, with down time and event time both now;
   * the event is recycled once dispatched.
   */
  private static void touch(View v, int action, float x) {
    MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0);
    v.dispatchTouchEvent(e);
    e.recycle();
  }

  @Test
  public void playButtonPlaysInPlaceAndTheSeekBarSeeks() throws Exception {
    // Kept to check later that the card's width does not change when the play info opens.
    int cardWidth = row().getWidth();
    row().findViewById(R.id.play_button).performClick();
    Launcher.settle();
    View info = row().findViewById(R.id.item_play_info);
    assertEquals(View.VISIBLE, info.getVisibility());
    // The 4000 ms from the media info provider, shown as minutes and seconds.
    assertEquals("00:04", ((TextView) info.findViewById(R.id.play_total_duration)).getText().toString());
    // The fragment is found by its tag so the player's state can be read through its view model.
    BrowseFragment fragment = (BrowseFragment) ((AppCompatActivity) home).getSupportFragmentManager().findFragmentByTag("BrowseFragment");
    assertTrue(fragment.viewModel.getPlayerController().isPlaying());

    SeekBar seek = info.findViewById(R.id.seek_bar);
    // Down and up at half the bar's width: half of 4000 ms is 2000, so progress reads 00:02 and
    // the heard position must lie from 2000 up to below 3000.
    touch(seek, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f);
    touch(seek, MotionEvent.ACTION_UP, seek.getWidth() / 2f);
    Launcher.settle();
    assertEquals("00:02", ((TextView) row().findViewById(R.id.playProgress)).getText().toString());
    assertEquals(cardWidth, row().getWidth());
    long heard = fragment.viewModel.getPlayerController().getCurrentPlayerTime();
    assertTrue("position " + heard, heard >= 2000 && heard < 3000);
  }

  @Test
  public void tapOnTheRowOpensPlaybackWithTheRecordName() throws Exception {
    row().performClick();
    Launcher.settle();
    Intent intent = shadowOf(home).getNextStartedActivity();
    // Other activities may have been started first, so intents are skipped until one targets
    // PlaybackActivity, or none are left and it is null.
    while (intent != null && !PlaybackActivity.class.getName().equals(intent.getComponent().getClassName())) {
      intent = shadowOf(home).getNextStartedActivity();
    }
    assertNotNull("no playback started", intent);
    // The started intent is only recorded, so the playback page is built from it here.
    Activity playback = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
    Launcher.settleUntil(() -> Launcher.visibleTexts(playback.getWindow().getDecorView()).contains("Lecture"));
    assertTrue(Launcher.visibleTexts(playback.getWindow().getDecorView()).toString(),
        Launcher.visibleTexts(playback.getWindow().getDecorView()).contains("Lecture"));
  }
}
