/*
 * Acts as a home-screen card host against the recorder's card provider. It subscribes the card
 * code, reads the pushed card data from CardWidgetAction.postedUpdates, and sends each button
 * press as a content-resolver call carrying the code. Recording starts through the transparent
 * activity that the small card opens, accepting a notice dialog if one shows, and then the
 * requested service is started by hand. After a mark, pause, resume and save, it checks that the
 * saved recording has one mark and that the card no longer asks for the loading dialog.
 */
package com.renlano.common.card;

import static com.renlano.record.RecordFromHomeTest.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProviderClient;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import app.recorder.viewmodel.RecordStatus2;
import app.recorder.viewmodel.RecorderViewModel;
import app.rentezo.StatusBarCardTest;
import com.oplus.cardwidget.domain.action.CardWidgetAction;
import com.oplus.cardwidget.serviceLayer.AppCardWidgetProvider;
import com.renlano.record.RecordFromHomeTest;
import oplus.multimedia.soundrecorder.Launcher;
import oplus.multimedia.soundrecorder.slidebar.TransparentActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J15: a home-screen widget card records, marks, pauses, resumes and saves, and leaves the saving spinner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetCardTest {
  /**
   * Provider authority, used both to acquire the client and as the target of every call.
   */
  private static final String CARD = "oplus.multimedia.soundrecorder.smallcard";
  private static final String CODE = "222220090&0&0";

  @After
  public void endService() throws InterruptedException {
    RecordFromHomeTest.endRecorderService();
  }

  @Test
  public void widgetCardRecordsAndLeavesTheSpinnerAfterSave() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    Launcher.registerStorageVolume();
    Application app = RuntimeEnvironment.getApplication();
    // The client is closed by try-with-resources once the subscription call returns.
    try (ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(CARD)) {
      ((AppCardWidgetProvider) client.getLocalContentProvider()).subscribed(app, CODE);
    }
    assertTrue(cardData().has("recordTime")); // subscribing pushed the card data
    assertTrue(call("check_can_start_service").getBoolean("data"));
    Robolectric.buildActivity(TransparentActivity.class, new Intent("oplus.intent.action.provider.start_transparent_from_smallcard")
        .setClass(app, TransparentActivity.class).putExtra("small_card_method", "method_start_service")).setup();
    Launcher.settle();
    Dialog notice = ShadowDialog.getLatestDialog();
    // The notice may not appear, so it is only accepted, with its positive button, when shown.
    if (notice != null && notice.isShowing()) {
      ((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      Launcher.settle();
    }
    RecordFromHomeTest.startRequestedService();
    advance(1500);
    assertEquals(RecordStatus2.RECORDING, RecordStatus2.getCurrentStatus());

    call("add_text_mark");
    advance(1000);
    assertEquals(1, RecorderViewModel.getInstance().getMarkData().size());
    call("switch_recorder_status");
    advance(1000);
    assertEquals(RecordStatus2.PAUSED, RecordStatus2.getCurrentStatus());
    // The second toggle resumes; the save follows without checking the status in between.
    call("switch_recorder_status");
    advance(1000);
    call("save_recorder_file");
    advance(3000);
    StatusBarCardTest.assertLatestRecordingHasMarks(1);
    // cardData parses the latest update again, so it reflects the state after saving.
    assertFalse(cardData().toString(), cardData().getBoolean("isShowLoadingDialog"));
  }

  private static Bundle call(String method) {
    Bundle extras = new Bundle();
    extras.putString("key_widget_code", CODE);
    return RuntimeEnvironment.getApplication().getContentResolver().call(CARD, method, null, extras);
  }

  /** The data last pushed to the card host for the card. */
  private static JSONObject cardData() throws Exception {
    // Follows the update posted for CODE to its "wvRecord" custom data and parses that string as
    // JSON; this throws if no update was posted.
    return new JSONObject(CardWidgetAction.postedUpdates.get(CODE).getCustomData().get("wvRecord").getData());
  }
}
