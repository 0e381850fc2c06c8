/*
 * Tests the flow that offers photos taken while the recorder was away and turns the chosen ones
 * into picture marks. The first test starts a recording and stops the recorder screen. It inserts
 * two camera photos into the media provider, then brings the screen back and expects a popup.
 * Tapping the popup opens PictureSelectActivity with both photos. The test returns both as the
 * result, runs the loading screen that starts next and waits for two marks in RecorderViewModel
 * before saving. The second test drives PictureSelectActivity alone and checks that select all
 * drops a photo taken within a second of one it chose.
 */
package com.renlano.record;

import static com.renlano.record.RecordFromHomeTest.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import app.recorder.viewmodel.RecorderViewModel;
import app.rentezo.StatusBarCardTest;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.record.draviria.PopPicture;
import com.renlano.record.draviria.PopTimeSlice;
import com.renlano.record.draviria.PopViewLoadingActivity;
import com.renlano.record.draviria.PopViewWidget;
import com.renlano.record.draviria.view.PictureSelectActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** J17: photos taken while the recorder was in the background are offered and become picture marks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PictureRecommendationTest {

  @After
  public void endService() throws InterruptedException {
    // Ends the recorder service started below so its process-wide state does not reach the next
    // test.
    RecordFromHomeTest.endRecorderService();
  }

  @Test
  public void photosTakenInTheBackgroundBecomePictureMarks() throws Exception {
    Launcher.registerHosts();
    Launcher.allowPermissions();
    // These steps match tapRecord but keep the ActivityController, which the test needs to pause,
    // stop and later restart the recorder screen.
    ActivityController<? extends Activity> home = Launcher.start();
    home.get().findViewById(R.id.red_circle_icon).performClick();
    Intent toRecorder = shadowOf(home.get()).getNextStartedActivity();
    home.pause().stop();
    ActivityController<RecorderActivity> rec = Robolectric.buildActivity(RecorderActivity.class, toRecorder).setup();
    // Creates the service from the intent the recorder screen asked for last and runs its start
    // command.
    RecordFromHomeTest.startRequestedService();
    advance(1500);

    rec.pause().stop(); // the user goes to the camera
    advance(1000);
    // Each photo is stored with the camera's folder and owner package and a DATE_TAKEN of the
    // current time, one second apart on the looper clock.
    addPhoto("IMG_1.png", System.currentTimeMillis());
    advance(1000);
    addPhoto("IMG_2.png", System.currentTimeMillis());
    advance(1000);
    // Restarting and resuming brings the recorder back to the foreground, where the test expects
    // the popup; settle runs the main-looper work this posts.
    rec.restart().resume();
    Launcher.settle();
    PopViewWidget pop = rec.get().getPopViewController().getPopView();
    assertNotNull(pop);
    // Tapping the popup's root view starts the picture selection screen for a result.
    pop.findViewById(R.id.cl_popup_root_view).performClick();

    ShadowActivity.IntentForResult select = shadowOf(rec.get()).getNextStartedActivityForResult();
    assertEquals(PictureSelectActivity.class.getName(), select.intent.getComponent().getClassName());
    // The photos offered travel in the "popPictures" extra; both inserted photos are expected.
    ArrayList<PopPicture> photos = select.intent.getParcelableArrayListExtra("popPictures");
    assertEquals(2, photos.size());
    // Returns both offered photos under "selectedPhotos", as if the user kept both.
    shadowOf(rec.get()).receiveResult(select.intent, Activity.RESULT_OK,
        new Intent().putParcelableArrayListExtra("selectedPhotos", photos)); // the user keeps both
    // Robolectric records started activities without running them, so the test builds the loading
    // screen from the intent the result handling started.
    Robolectric.buildActivity(PopViewLoadingActivity.class, shadowOf(rec.get()).getNextStartedActivity()).setup();
    // The marks arrive from work off the main thread, so the test settles repeatedly, for at most
    // 5 s, until two are present.
    Launcher.settleUntil(() -> RecorderViewModel.getInstance().getMarkData().size() == 2);
    List<MarkDataBean> marks = RecorderViewModel.getInstance().getMarkData();
    assertEquals(2, marks.size());
    // The picture mark points to a file that exists on disk.
    assertTrue(new File(marks.get(0).getPictureFilePath()).isFile());

    // Saves with the dialog's default name; after 1500 ms the latest recording must carry both
    // marks.
    rec.get().findViewById(R.id.save).performClick();
    ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
        .getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
    advance(1500);
    StatusBarCardTest.assertLatestRecordingHasMarks(2);
  }

  /** Select all leaves out a picture taken within a second of one it chose, as a tap would. */
  @Test
  public void selectAllLeavesOutAPictureTakenWithinASecondOfAChosenOne() {
    ArrayList<PopPicture> photos = new ArrayList<>();
    // Two photos 500 ms apart, at 1000 and 1500, with the same folder and package.
    for (long recordTime : new long[] {1000, 1500}) {
      photos.add(new PopPicture(Uri.parse("content://media/external/images/media/" + recordTime), "DCIM/Camera/",
          "com.oplus.camera", recordTime, new ArrayList<>(), new PopTimeSlice(0, 0, 0, 0), recordTime));
    }
    PictureSelectActivity select = Robolectric.buildActivity(PictureSelectActivity.class,
        new Intent().putParcelableArrayListExtra("popPictures", photos)).setup().get();
    // Select all, then the confirm button, which sets the result intent.
    select.onOptionsItemSelected(select.getSelectAllItem());
    select.getBinding().button.performClick();
    ArrayList<PopPicture> chosen = shadowOf(select).getResultIntent().getParcelableArrayListExtra("selectedPhotos");
    // 1500 lies within a second of 1000, so only one photo is returned.
    assertEquals(1, chosen.size());
  }

  /** The camera app stores a photo taken now. */
  private static void addPhoto(String name, long takenMillis) throws Exception {
    // Writes a real 40 by 30 PNG so the path stored in the row names an existing file.
    File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
          .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
    }
    // The row carries the owner package and DATE_TAKEN, which the recommendation reads to find
    // camera photos taken during the recording.
    ContentValues v = new ContentValues();
    v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
    v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
    v.put(MediaStore.Images.Media.DATA, file.getPath());
    v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
    v.put(MediaStore.Images.Media.DATE_TAKEN, takenMillis);
    v.put(MediaStore.Images.Media.OWNER_PACKAGE_NAME, "com.oplus.camera");
    // The insert must return a uri, or the photo never reached the provider.
    assertNotNull(RuntimeEnvironment.getApplication().getContentResolver()
        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
  }
}
