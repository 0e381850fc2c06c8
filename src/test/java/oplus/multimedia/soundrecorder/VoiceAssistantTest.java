/*
 * Checks that the voice-assistant binder controls a recording from start to stop. After hosts,
 * permissions and a storage volume are registered, a SoundRecordBinder is taken from
 * RecordStateService's onBind. TransparentActivity is then opened with the assistant's start
 * action, and its notice dialog is accepted. The recorder service is created, the app's bind
 * intent is pointed at that service's binder, and a start command begins recording. Pause, resume
 * and stop then go through the binder, and each state is read back through the state provider
 * call. The @After hook ends the recorder service after each test.
 */
package oplus.multimedia.soundrecorder;

import static com.renlano.record.RecordFromHomeTest.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import androidx.appcompat.app.AlertDialog;
import app.recorder.viewmodel.RecordStatus2;
import app.rentezo.StatusBarCardTest;
import com.renlano.record.RecordFromHomeTest;
import com.renlano.recorderservice.RecorderService;
import oplus.multimedia.soundrecorder.slidebar.TransparentActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J14: the voice assistant starts a recording, pauses, resumes and stops it through the service it binds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceAssistantTest {

  @After
  public void endService() throws InterruptedException {
    RecordFromHomeTest.endRecorderService();
  }

  @Test
  public void assistantRecordsPausesResumesAndStops() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    Launcher.registerStorageVolume();
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions("oplus.permission.OPLUS_COMPONENT_SAFE");
    // With false, unbinding does not call the connection's onServiceDisconnected, so the app's
    // connection is not told it lost the service when it unbinds.
    shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device
    SoundRecordBinder assistant = (SoundRecordBinder) ISoundRecordInterface.Stub.asInterface(
        Robolectric.buildService(RecordStateService.class).create().get().onBind(new Intent()));
    Robolectric.buildActivity(TransparentActivity.class, new Intent("oplus.intent.action.START_RECORD_FROM_BREENO")
        .setClass(app, TransparentActivity.class)).setup();
    Launcher.settle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // user notice
    // Lets the work queued by accepting the notice run before the recorder service is created.
    Launcher.settle();

    // The system starts the recorder service and resolves its bind intent to it.
    ServiceController<RecorderService> recorder = RecordFromHomeTest.createRequestedService();
    Intent bind = new Intent("oplus.intent.action.RECORDER_SERVICE").setPackage(app.getPackageName())
        .putExtra("need_start_record_after_bind", true);
    ServiceInfo info = app.getPackageManager().resolveService(bind, 0).serviceInfo;
    // Makes a bindService call with this exact intent connect to the recorder service created
    // above and receive its onBind binder.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
        new ComponentName(info.packageName, info.name), recorder.get().onBind(bind));
    // Delivers a start command with flags 0 and start id 1; the wait below then holds until the
    // in-process status reaches RECORDING.
    recorder.startCommand(0, 1);
    Launcher.settleUntil(() -> RecordStatus2.getCurrentStatus() == RecordStatus2.RECORDING);
    // Lets 1500 ms pass before the state provider is asked for the first time.
    advance(1500);
    assertEquals(RecordStatus2.RECORDING, recordState());
    assertNotNull(assistant.getMRecorderService()); // bound: the calls below don't wait for a bind

    // Each binder call is followed by a 1000 ms advance, so the change can take effect before the
    // provider is read again.
    assistant.pauseRecord();
    advance(1000);
    assertEquals(RecordStatus2.PAUSED, recordState());
    assistant.resumeRecord();
    advance(1000);
    assertEquals(RecordStatus2.RECORDING, recordState());
    assistant.stopRecord();
    advance(1500);
    // After stop, the saved recording is expected to carry no marks, since none were added.
    StatusBarCardTest.assertLatestRecordingHasMarks(0);
  }

  /** The state the assistant reads from the app's state provider. */
  private static int recordState() throws Exception {
    // Calls the provider's method_record_state with the assistant's package as caller and a null
    // argument bundle, then reads the record_state int from the returned Bundle.
    return Launcher.callAs("com.heytap.speechassist", "oplus.multimedia.soundrecorder.recorderstate",
        "method_record_state", null).getInt("record_state");
  }
}
