/*
 * Starts the home list with one recording, then tells the tip manager that the cloud switch is
 * fully open and that a sync finished with a network error. It checks that the home subtitle shows
 * the failure text with a "View details" link on the same row, to the right of the text, and
 * inside the window. Clicking the link must show a dialog that repeats the failure text.
 */
package com.milelia.cloudkit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.milelia.cloudkit.sync.bean.constant.SyncErrorCode;
import com.milelia.cloudkit.tipstatus.TipStatusManager;
import com.renlano.browsefile.R;
import java.util.List;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J27: a sync result shows as the home's cloud tip, whose link opens the status dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CloudTipTest {
  @Test
  public void syncResultTipOpensStatusDialog() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    // The recording is dated a minute back; waiting for "1 recording" ensures home has loaded
    // before the tip arrives.
    Launcher.addRecording("Memo.wav", 2, System.currentTimeMillis() / 1000 - 60);
    Activity home = Launcher.start().get();
    Launcher.settleUntil(() -> Launcher.visibleTexts(home.getWindow().getDecorView()).contains("1 recording"));

    // What the cloud switch and the sync agent report when a sync ends in a network error.
    TipStatusManager.INSTANCE.onCloudSwitchChanged(SwitchState.OPEN_ALL);
    TipStatusManager.onSyncFinish(SyncErrorCode.RESULT_NETWORK_ERROR);
    TextView link = home.findViewById(R.id.subtitle_event);
    Launcher.settleUntil(() -> "View details".equals(link.getText().toString()));
    List<String> t = Launcher.visibleTexts(home.getWindow().getDecorView());
    assertTrue(t.toString(), t.contains("Sync failed. 0 recordings not synced.") && t.contains("View details"));
    TextView desc = home.findViewById(R.id.subtitle_desc);
    int[] d = new int[2];
    int[] l = new int[2];
    desc.getLocationInWindow(d);
    link.getLocationInWindow(l);
    // The link must start at or past the text's right edge and begin above the text's bottom, so
    // both share a row, and it must end inside the window. For example, text at x 16 with width
    // 200 needs the link at x 216 or more.
    assertTrue("text " + d[0] + "+" + desc.getWidth() + ", link " + l[0], l[0] >= d[0] + desc.getWidth()
        && l[1] < d[1] + desc.getHeight() && l[0] + link.getWidth() <= home.getWindow().getDecorView().getWidth());

    link.performClick();
    Launcher.settle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    // getLatestDialog gives null if no dialog was shown, so the null check turns that case into an
    // assertion failure.
    assertTrue(dialog != null && dialog.isShowing());
    t = Launcher.visibleTexts(dialog.getWindow().getDecorView());
    assertTrue(t.toString(), t.contains("Sync recordings to the cloud") && t.contains("Sync failed. 0 recordings not synced."));
  }
}
