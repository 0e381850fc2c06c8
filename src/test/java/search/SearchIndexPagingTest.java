/*
 * Checks that the search-index provider pages its results when queried with a "limit" of offset
 * and count. Four recordings are added, and the provider is set to see the search host's package
 * as the caller. A query with limit "1,2" must then return only the second and third names in
 * newest-first order.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** J30: the system search host pages through the search-index provider ("limit" as "offset,count"). */
@RunWith(RobolectricTestRunner.class)
public class SearchIndexPagingTest {
  @Test
  public void aPagedQueryListsOnlyThatPage() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    long now = System.currentTimeMillis() / 1000;
    // Talk i is dated now - 100 * (5 - i) s, from Talk 1 at now - 400 up to Talk 4 at now - 100,
    // so newest first is Talk 4, 3, 2, 1.
    for (int i = 1; i <= 4; i++) Launcher.addRecording("Talk " + i + ".wav", 1, now - 100 * (5 - i));
    Uri uri = Uri.parse("content://com.oplus.soundrecorder.searchcenter.provider");
    shadowOf(ShadowContentResolver.getProvider(uri)).setCallingPackage("com.oplus.dmp");

    Bundle args = new Bundle();
    // "1,2" skips one row and returns two, so from Talk 4, 3, 2, 1 it leaves Talk 3 and Talk 2.
    args.putString("limit", "1,2");
    List<String> names = new ArrayList<>();
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
        .query(uri, new String[] {"display_name"}, args, null)) {
      while (c.moveToNext()) names.add(c.getString(0));
    }
    assertEquals(List.of("Talk 3", "Talk 2"), names);
  }
}
