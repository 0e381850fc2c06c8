/*
 * Drives the cloud sync settings screens in Robolectric. One test opens the sync page signed in
 * and on Wi-Fi but without the audio permission, then clicks the automatic-sync row twice. Each
 * time it follows the started intent into whatever activity it resolves to and answers that
 * activity's permission request, first with denied and then with granted. The other test walks
 * from the recorder settings list to the sync page and, with no network, expects a toast. Two
 * recursive helpers search the view tree: clickRow clicks the list item that holds a text, and
 * switchOn reports whether any shown switch is checked.
 */
package com.milelia.cloudkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewParent;
import android.widget.CompoundButton;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J27: the cloud row of the settings opens the sync page; switching sync on offline says so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CloudSyncTest {
  /**
   * Reads texts from the whole decor view, so assertions see everything on the window, not only
   * the list rows.
   */
  private static List<String> texts(Activity a) {
    return Launcher.visibleTexts(a.getWindow().getDecorView());
  }

  /** Clicks the list row that shows [text]. */
  private static void clickRow(View v, String text) {
    // Only an exact match of the full text counts, so a label that merely contains the text is not
    // clicked.
    if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
      View row = v;
      // Climbs from the label up to the last view below the RecyclerView, so the click lands on
      // the item root that gets the click rather than on the label itself.
      for (ViewParent p = v.getParent(); !(p instanceof RecyclerView); p = p.getParent()) row = (View) p;
      row.performClick();
    } else if (v instanceof android.view.ViewGroup) {
      android.view.ViewGroup g = (android.view.ViewGroup) v;
      // The search does not stop at the first match, so every TextView with that text causes its
      // own row click.
      for (int i = 0; i < g.getChildCount(); i++) clickRow(g.getChildAt(i), text);
    }
  }

  /** Whether a shown switch under [v] is on. */
  private static boolean switchOn(View v) {
    // A hidden switch counts as off even when checked, so a checked switch in a collapsed or gone
    // view cannot satisfy the check.
    if (v instanceof CompoundButton) return v.isShown() && ((CompoundButton) v).isChecked();
    if (!(v instanceof android.view.ViewGroup)) return false;
    android.view.ViewGroup g = (android.view.ViewGroup) v;
    // Returns true at the first shown, checked switch anywhere below v, so on the decor view any
    // single checked switch on the page reads as on.
    for (int i = 0; i < g.getChildCount(); i++) if (switchOn(g.getChildAt(i))) return true;
    return false;
  }

  /**
   * Switching sync on without the audio files permission opens the app's permission page (by the
   * sync page's action): refused, it closes and sync stays off; given, sync goes on.
   */
  @Test
  public void switchOnWithoutPermissionAsksForItFirst() throws Exception {
    Launcher.registerHosts();
    Launcher.registerStorageVolume();
    Application app = RuntimeEnvironment.getApplication();
    // Denying READ_MEDIA_AUDIO on the application shadow is what makes switching sync on lead to
    // the permission page instead of turning it on directly.
    shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO);
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class); // online, on Wi-Fi
    android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
    // The active network gets both the internet capability and the Wi-Fi transport, so a network
    // check passes and only the permission is missing.
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    // A user is signed in (the account's id is cached).
    app.getSharedPreferences("cloud_account", Context.MODE_PRIVATE).edit().putString("key_login_id", "u1").commit();
    ActivityController<SettingRecordSyncActivity> syncPage = Robolectric.buildActivity(SettingRecordSyncActivity.class).setup();
    Activity sync = syncPage.get();
    Launcher.settle();
    // The refusal round runs first, so the granted round starts with sync still off and can show
    // the switch turning on.
    for (boolean given : new boolean[] {false, true}) {
      clickRow(sync.getWindow().getDecorView(), "Sync recordings automatically");
      Launcher.settleUntil(() -> shadowOf(sync).peekNextStartedActivity() != null);
      Intent ask = shadowOf(sync).getNextStartedActivity();
      // The target is resolved through the package manager and loaded by name, so the test follows
      // whatever page the sync page's intent names.
      String page = app.getPackageManager().resolveActivity(ask, 0).activityInfo.name;
      syncPage.pause(); // the permission page comes over the sync page
      Activity a = Robolectric.buildActivity(Class.forName(page).asSubclass(Activity.class), ask).setup().get();
      // Takes that started activity off the shadow's queue; the request itself is read from
      // getLastRequestedPermission below.
      shadowOf(a).getNextStartedActivity(); // the system's permission prompt
      String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
      assertEquals(Manifest.permission.READ_MEDIA_AUDIO, asked[0]);
      if (given) shadowOf(app).grantPermissions(asked);
      // No prompt is answered for real, so the result is fed back by hand with the last request's
      // code and one result for the single permission asked.
      a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked,
          new int[] {given ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
      Launcher.settleUntil(a::isFinishing);
      syncPage.resume();
      // Waits on the switch state that this round expects: off after refusing, on after granting.
      Launcher.settleUntil(() -> switchOn(sync.getWindow().getDecorView()) == given);
      assertTrue(a.isFinishing());
      assertEquals(given, switchOn(sync.getWindow().getDecorView()));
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
    // Marking the default network inactive and clearing the active network info together leave the
    // sync page with no connection.
    shadowOf(cm).setDefaultNetworkActive(false);
    shadowOf(cm).setActiveNetworkInfo(null);
    Activity sync = Robolectric.buildActivity(SettingRecordSyncActivity.class, next).setup().get();
    Launcher.settle();
    clickRow(sync.getWindow().getDecorView(), "Sync recordings automatically");
    Launcher.settleUntil(() -> "Network unavailable".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("Network unavailable", ShadowToast.getTextOfLatestToast());
  }
}
