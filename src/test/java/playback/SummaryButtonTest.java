/*
 * Sets up a device that offers summaries, then checks the summary button in playback. Two feature
 * names are added to the device feature set, and a resolve entry makes the notes app's summary
 * action resolvable. The locale is switched to the UK, and the test waits until the support
 * LiveData turns true. It then opens the recording from home, waits for the summary button to
 * appear, checks that it fits within the window, taps it and expects the refusal toast.
 */
package playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.summary3.SummarySupportManager;
import com.renlano.base.utils.AppUtil;
import com.renlano.playback.PlaybackActivity;
import com.renlano.playback.R;
import java.time.Duration;
import java.util.Locale;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import util.SummaryFeaturesKt;

/**
 * J31: on a device whose AI service and notes app offer summaries, playback shows the summary
 * button; a tap sends the request to the summary service, and its answer that it can't summarise
 * the recording is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SummaryButtonTest {
  @Test
  public void summaryButtonAsksTheServiceAndShowsItsAnswer() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    Launcher.addRecording("Lecture.wav", 4, System.currentTimeMillis() / 1000 - 60);
    // Both features are needed here; whether summaries are supported is waited on below rather
    // than read at once.
    SummaryFeaturesKt.deviceFeatures.add("audio_asr");
    SummaryFeaturesKt.deviceFeatures.add("aigc_call_summary");
    // Registers a resolve entry for the notes package's summary action, so a query for that intent
    // finds an activity.
    ResolveInfo notes = new ResolveInfo();
    notes.activityInfo = new ActivityInfo();
    notes.activityInfo.packageName = AppUtil.getNotesPackageName();
    notes.activityInfo.name = "SummaryNoteActivity";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
        new Intent("com.oplus.note.action.OPEN_SUMMARY_NOTE").setPackage(AppUtil.getNotesPackageName()), notes);
    Configuration country = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    country.setLocale(Locale.UK);
    // The new configuration goes to the application's onConfigurationChanged, so code that listens
    // there sees the UK locale.
    RuntimeEnvironment.getApplication().onConfigurationChanged(country);
    // Support is waited on rather than assumed, since the LiveData may be set some time after the
    // changes above.
    Launcher.settleUntil(() -> Boolean.TRUE.equals(SummarySupportManager.getSupportLiveData().getValue()));

    Activity home = Launcher.start().get();
    RecyclerView list = home.findViewById(com.renlano.browsefile.R.id.list_view);
    Launcher.settleUntil(() -> list.getChildCount() > 0);
    list.getChildAt(0).performClick();
    Launcher.settle();
    Intent intent = shadowOf(home).getNextStartedActivity();
    // Skips intents started for other screens until the PlaybackActivity one is found.
    while (!PlaybackActivity.class.getName().equals(intent.getComponent().getClassName())) {
      intent = shadowOf(home).getNextStartedActivity();
    }
    Activity playback = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
    View summary = playback.findViewById(R.id.layout_summary_activity);
    Launcher.settleUntil(() -> summary.getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, summary.getVisibility());
    // The bottom row leaves the summary button a place on the screen beside the four other buttons.
    int[] at = new int[2];
    summary.getLocationInWindow(at);
    // The button must have a positive width, and its right edge (its x in the window plus its
    // width) must not go past the decor view's width.
    assertTrue(summary.getWidth() > 0 && at[0] + summary.getWidth() <= playback.getWindow().getDecorView().getWidth());

    // Runs the main looper one second ahead before the tap.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    summary.performClick();
    Launcher.settle();
    // The summary service's answer for this recording is shown as a toast with this text.
    assertEquals("This recording can't be summarised", ShadowToast.getTextOfLatestToast());
  }
}
