package com.milelia.cloudkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.milelia.cloudkit.sync.ui.SettingRecordSyncActivity;
import com.renlano.setting.setting.SettingRecorderActivity;
import java.util.List;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J27: the cloud row of the settings opens the sync page; switching sync on offline says so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CloudSyncTest {
  private static List<String> texts(Activity a) {
    return Launcher.visibleTexts(a.getWindow().getDecorView());
  }

  /** Clicks the list row that shows [text]. */
  private static void clickRow(View v, String text) {
    if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
      View row = v;
      for (ViewParent p = v.getParent(); !(p instanceof RecyclerView); p = p.getParent()) row = (View) p;
      row.performClick();
    } else if (v instanceof android.view.ViewGroup) {
      android.view.ViewGroup g = (android.view.ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) clickRow(g.getChildAt(i), text);
    }
  }

  @Test
  public void settingsCloudRowOpensSyncPageAndSwitchOnOfflineShowsMessage() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    Activity settings = Robolectric.buildActivity(SettingRecorderActivity.class).setup().get();
    Launcher.settleUntil(() -> texts(settings).contains("Off"));
    List<String> t = texts(settings);
    assertTrue(t.toString(), t.contains("Sync recordings to the cloud") && t.contains("Off"));

    clickRow(settings.getWindow().getDecorView(), "Sync recordings to the cloud");
    Launcher.settleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
    Intent next = shadowOf(settings).getNextStartedActivity();
    assertEquals(SettingRecordSyncActivity.class.getName(), next.getComponent().getClassName());

    ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    shadowOf(cm).setDefaultNetworkActive(false);
    shadowOf(cm).setActiveNetworkInfo(null);
    Activity sync = Robolectric.buildActivity(SettingRecordSyncActivity.class, next).setup().get();
    Launcher.settle();
    clickRow(sync.getWindow().getDecorView(), "Sync recordings automatically");
    Launcher.settleUntil(() -> "Network unavailable".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("Network unavailable", ShadowToast.getTextOfLatestToast());
  }
}
