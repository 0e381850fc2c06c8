/*
 * Robolectric test of recording search: it seeds three recordings through Launcher, starts the
 * app, opens the search page from the browse toolbar's menu, types a query and checks which titles
 * the result list shows and in what order. It then taps a result's play button and the page's
 * cancel button with touch events sent to the decor view, so each tap lands on whatever view is on
 * top at that point.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.renlano.browsefile.R;
import com.renlano.playback.PlaybackActivity;
import java.util.List;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J7: the search menu item opens the search page; typing a word lists the recordings whose titles hold it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchRecordingsTest {
  @Test
  public void typingAWordListsTheMatchingTitles() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    // Seconds, not milliseconds: the third arguments below lie 600, 300 and 60 seconds before now.
    long now = System.currentTimeMillis() / 1000;
    Launcher.addRecording("Piano lesson.wav", 2, now - 600);
    Launcher.addRecording("Meeting notes.wav", 2, now - 300);
    Launcher.addRecording("Evening PIANO.wav", 2, now - 60);
    Activity a = Launcher.start().get();
    // Waits until the home list shows a seeded title, so the toolbar steps act on a loaded page.
    Launcher.settleUntil(() -> Launcher.visibleTexts(a.getWindow().getDecorView()).contains("Meeting notes"));

    Toolbar toolbar = a.findViewById(R.id.browse_toolbar);
    assertTrue(toolbar.getMenu().performIdentifierAction(R.id.item_search, 0));
    Launcher.settle();
    View page = a.findViewById(R.id.search_container);
    assertEquals(View.VISIBLE, page.getVisibility());

    ((SearchView) page.findViewById(R.id.search_view)).setQuery("piano", false);
    View results = page.findViewById(R.id.result_list);
    // setQuery with submit false only changes the text and never submits, so the list has to
    // filter as the text changes; this waits for that.
    Launcher.settleUntil(() -> Launcher.visibleTexts(results).contains("Piano lesson"));
    List<String> t = Launcher.visibleTexts(results);
    // The match ignores case: "piano" also finds "Evening PIANO". The list's texts serve as the
    // failure message.
    assertTrue(t.toString(), t.contains("Piano lesson") && t.contains("Evening PIANO") && !t.contains("Meeting notes"));
    // The recording with the later third argument (60 s back) must come before the one 600 s back.
    assertTrue(t.toString(), t.indexOf("Evening PIANO") < t.indexOf("Piano lesson"));

    // The page lies over the home header: taps on its result and its cancel reach them.
    RecyclerView list = (RecyclerView) results;
    for (int i = 0; i < list.getChildCount(); i++) {
      if (Launcher.visibleTexts(list.getChildAt(i)).contains("Evening PIANO")) tap(a, list.getChildAt(i).findViewById(R.id.play_button));
    }
    Intent intent = shadowOf(a).getNextStartedActivity();
    // Started intents queue up in order; skip any that are not the playback screen until the queue
    // runs empty (null).
    while (intent != null && !PlaybackActivity.class.getName().equals(intent.getComponent().getClassName())) {
      intent = shadowOf(a).getNextStartedActivity();
    }
    assertNotNull("the result did not open", intent);
    tap(a, page.findViewById(R.id.search_cancel));
    assertEquals(View.GONE, page.getVisibility());
  }

  /** A finger's tap on the window where [v] shows. */
  private static void tap(Activity a, View v) {
    int[] xy = new int[2];
    v.getLocationInWindow(xy);
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      // Aims at the view's centre in window coordinates: an 80x48 view at (40,100) gets (80,124).
      // Both events use time 0.
      MotionEvent e = MotionEvent.obtain(0, 0, action, xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f, 0);
      a.getWindow().getDecorView().dispatchTouchEvent(e);
      e.recycle();
    }
    Launcher.settle();
  }
}
