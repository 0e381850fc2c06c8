package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import com.renlano.browsefile.R;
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
    long now = System.currentTimeMillis() / 1000;
    Launcher.addRecording("Piano lesson.wav", 2, now - 600);
    Launcher.addRecording("Meeting notes.wav", 2, now - 300);
    Launcher.addRecording("Evening PIANO.wav", 2, now - 60);
    Activity a = Launcher.start().get();
    Launcher.settleUntil(() -> Launcher.visibleTexts(a.getWindow().getDecorView()).contains("Meeting notes"));

    Toolbar toolbar = a.findViewById(R.id.browse_toolbar);
    assertTrue(toolbar.getMenu().performIdentifierAction(R.id.item_search, 0));
    Launcher.settle();
    View page = a.findViewById(R.id.search_container);
    assertEquals(View.VISIBLE, page.getVisibility());

    ((SearchView) page.findViewById(R.id.search_view)).setQuery("piano", false);
    View results = page.findViewById(R.id.result_list);
    Launcher.settleUntil(() -> Launcher.visibleTexts(results).contains("Piano lesson"));
    List<String> t = Launcher.visibleTexts(results);
    assertTrue(t.toString(), t.contains("Piano lesson") && t.contains("Evening PIANO") && !t.contains("Meeting notes"));
    assertTrue(t.toString(), t.indexOf("Evening PIANO") < t.indexOf("Piano lesson"));
  }
}
