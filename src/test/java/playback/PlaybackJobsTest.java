/*
 * Runs playback jobs on a 6 s recording opened from the home list. Before each test, the media
 * player is told every source lasts 6000 ms and the recording is added. Home is started, its first
 * row is tapped, and the PlaybackActivity it launched is built; setup waits until the view model
 * has loaded the amplitudes. Helpers reach the fragment, view model and mark list, and drive the
 * picture-mark pick: a PNG is written, the photo button's popup item is chosen, and the result is
 * returned as if it came from the album. Album tests move the system clock on by different amounts
 * before picking. Other tests cover the speed-setting icon, delete, export, and extracting a range
 * in EditRecordActivity.
 */
package playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.edit.EditRecordFragment;
import com.renlano.editrecord.EditRecordActivity;
import com.renlano.lanvatix.wave.view.WaveItemView;
import com.renlano.playback.PlaybackActivity;
import com.renlano.playback.R;
import com.zennevel.ui.PhotoViewerActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import oplus.multimedia.soundrecorder.Launcher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

/** Playback jobs J18-J23, each from the home list's row of a 6 s recording. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaybackJobsTest {
  /**
   * The playback screen under test. Some tests replace it with a rebuilt or recreated instance,
   * and the helpers read whichever one is current.
   */
  private Activity playback;

  @Before
  public void openFromHome() throws Exception {
    // Every data source reports a 6000 ms duration, matching the 6 s recording added below.
    ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(6000, 0));
    Launcher.registerHosts();
    Launcher.allowPermissions();
    // The last argument is in seconds since the epoch, so the file appears to have been modified
    // one minute ago.
    Launcher.addRecording("Tone.wav", 6, System.currentTimeMillis() / 1000 - 60);
    Activity home = Launcher.start().get();
    RecyclerView list = home.findViewById(com.renlano.browsefile.R.id.list_view);
    Launcher.settleUntil(() -> list.getChildCount() > 0);
    list.getChildAt(0).performClick();
    // The home tap only records the started intent; the activity is built here from that intent.
    playback = Robolectric.buildActivity(PlaybackActivity.class, started(home, PlaybackActivity.class)).setup().get();
    // vm() is null until the fragment has its view model, so it is checked first before amplitude
    // loading is asked about.
    Launcher.settleUntil(() -> vm() != null && vm().checkLoadAmpFinished());
  }

  /**
   * Drains started intents until one names cls and returns it. Intents for other screens are
   * skipped and lost, and null is returned if none matches.
   */
  private static Intent started(Activity from, Class<?> cls) {
    Launcher.settle();
    Intent intent = shadowOf(from).getNextStartedActivity();
    while (intent != null && !cls.getName().equals(intent.getComponent().getClassName())) {
      intent = shadowOf(from).getNextStartedActivity();
    }
    return intent;
  }

  private PlaybackFragment fragment() {
    return ((PlaybackActivity) playback).getPlaybackFragment$soundrecorder();
  }

  private PlaybackViewModel vm() {
    return fragment().getViewModel();
  }

  private int marks() {
    // Counts the marks in the global mark list; the LiveData is expected to already hold a list.
    return vm().getGlobalScopeMarkData().getMarkDataList().getValue().size();
  }

  /**
   * Searches depth-first from v and returns the first TextView whose text equals text, checking v
   * before its children; returns null if none is found.
   */
  private static View withText(View v, String text) {
    if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      View found = withText(((ViewGroup) v).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }

  private void menu(int id) {
    // Fires the toolbar menu item directly by id with flags 0, without opening the overflow, then
    // settles.
    fragment().getBinding$soundrecorder().toolbar.getMenu().performIdentifierAction(id, 0);
    Launcher.settle();
  }

  @Test
  public void seekBarFollowsThePlayer() throws Exception {
    playback.findViewById(R.id.red_circle_icon).performClick();
    Launcher.settle();
    assertTrue(vm().getRecordPlayer().isPlaying());
    // Progress above zero after the settle shows that the seek bar moved with the player.
    assertTrue(fragment().getSeekBar$soundrecorder().getProgress() > 0);
  }

  @Test
  public void skipSilenceShowsTheChangedSettingIcon() throws Exception {
    ImageView icon = playback.findViewById(R.id.img_speed);
    // Drawables are compared by constant state, because getDrawable gives a new object on each
    // call that shares its constant state.
    assertEquals(playback.getDrawable(R.drawable.ic_play_setting_off).getConstantState(),
        icon.getDrawable().getConstantState());
    icon.performClick();
    Launcher.settle();
    View row = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Skip silence");
    while (!row.isClickable()) row = (View) row.getParent();
    row.performClick();
    Launcher.settle();
    // With skip silence on, the icon switches to the on variant.
    assertEquals(playback.getDrawable(R.drawable.ic_play_setting_on).getConstantState(),
        icon.getDrawable().getConstantState());
  }

  /** Opens the album pick for a picture mark; returns the picture the pick will deliver. */
  private File startAlbumPick() throws Exception {
    // Writes a 40 x 30 PNG into the cache dir; its width of 40 is checked later as the mark's
    // picture width.
    File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    playback.findViewById(R.id.layout_mark_photo_activity).performClick();
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    // Calls the popup's listener with the item whose id is 2, the entry that starts the album
    // pick; the popup is then dismissed by hand.
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(2));
    popup.dismiss();
    Launcher.settle();
    return png;
  }

  private void pickFromTheAlbum() throws Exception {
    // Counting first lets the wait below look for exactly one new mark.
    int before = marks();
    File png = startAlbumPick();
    // The pick is launched for a result, and its intent is taken so the result can be delivered
    // against it.
    Intent pick = shadowOf(playback).getNextStartedActivityForResult().intent;
    // A result of RESULT_OK with the PNG's file URI is what the app receives as the chosen
    // picture.
    shadowOf(playback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    Launcher.settleUntil(() -> marks() == before + 1);
  }

  @Test
  public void pictureFromTheAlbumBecomesAMarkWithoutStartingPlayback() throws Exception {
    ShadowSystemClock.advanceBy(Duration.ofMinutes(1)); // past the double-tap guard of an earlier test
    pickFromTheAlbum();
    // Mark 0's picture width must be 40, the width of the bitmap written by startAlbumPick.
    assertEquals(40, vm().getGlobalScopeMarkData().getMarkDataList().getValue().get(0).getPictureWith());
    // A real 200 ms sleep gives work off the main thread time to finish before settling; the
    // player must still not be playing afterwards.
    Thread.sleep(200);
    Launcher.settle();
    assertFalse(vm().getRecordPlayer().isPlaying());
  }

  @Test
  public void pictureFromTheAlbumWhilePlayingPlaysOnAndATapOnItsFlagOpensTheViewer() throws Exception {
    ShadowSystemClock.advanceBy(Duration.ofMinutes(2)); // past the double-tap guard of the other album test
    playback.findViewById(R.id.red_circle_icon).performClick();
    pickFromTheAlbum();
    // Waits until the player reports playing again after the pick.
    Launcher.settleUntil(() -> vm().getRecordPlayer().isPlaying());
    assertTrue(vm().getRecordPlayer().isPlaying());
    RecyclerView wave = playback.findViewById(R.id.wave_recyclerview);
    long time = vm().getGlobalScopeMarkData().getMarkDataList().getValue().get(0).getTimeInMills();
    WaveItemView item = null;
    // Finds the wave slot whose index equals the mark's whole second; each slot spans 1000 ms.
    for (int i = 0; i < wave.getChildCount(); i++) {
      WaveItemView child = (WaveItemView) wave.getChildAt(i);
      if (child.getIndex() == time / 1000) item = child;
    }
    // The flag's x is the slot's left edge plus the milliseconds within the second, scaled to the
    // slot width. For example, a mark at 1250 ms in a 100 px slot whose left edge is at 300 gives
    // 300 + 250 * 100 / 1000 = 325.
    float x = item.getLeft() + (time % 1000) * item.getWidth() / 1000f;
    float y = item.getTop() + 5 * playback.getResources().getDisplayMetrics().density;
    wave.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    // An up event 10 ms after a down event at the same point makes a tap, and the photo viewer is
    // then expected to start for a result.
    wave.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    Launcher.settle();
    assertEquals(PhotoViewerActivity.class.getName(),
        shadowOf(playback).getNextStartedActivityForResult().intent.getComponent().getClassName());
  }

  @Test
  public void pictureMarksKeepTheirNamesWhenTheRecordingOpensAgain() throws Exception {
    ShadowSystemClock.advanceBy(Duration.ofMinutes(3)); // past the double-tap guard of the other album tests
    // The first pick, at 3 s, becomes Mark 1 and the second, at 0 s, becomes Mark 2. The list
    // orders rows by time, so 00:00 with Mark 2 comes first.
    vm().seekToTime(3000);
    pickFromTheAlbum();
    // Another minute passes, so the second pick clears the double-tap guard of the first.
    ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
    vm().seekToTime(0);
    pickFromTheAlbum();
    List<String> rows = Arrays.asList("00:00", "Mark 2", "Rename", "Delete", "00:03", "Mark 1", "Rename", "Delete");
    assertEquals(rows, markRows(playback));
    Thread.sleep(200); // the marks are saved off the main thread
    // A second PlaybackActivity built from the same intent must show the same rows once its list
    // holds both marks.
    Activity again = Robolectric.buildActivity(PlaybackActivity.class, playback.getIntent()).setup().get();
    Launcher.settleUntil(() -> ((RecyclerView) again.findViewById(R.id.mark_list_view)).getAdapter().getItemCount() == 2);
    assertEquals(rows, markRows(again));
  }

  @Test
  public void pictureFromTheAlbumStillBecomesAMarkWhenTheScreenIsRecreatedMeanwhile() throws Exception {
    ShadowSystemClock.advanceBy(Duration.ofMinutes(20)); // past the double-tap guard of the other album tests
    // A fresh playback screen replaces the one from setup before the pick starts.
    ActivityController<PlaybackActivity> controller =
        Robolectric.buildActivity(PlaybackActivity.class, playback.getIntent()).setup();
    playback = controller.get();
    Launcher.settleUntil(() -> vm() != null && vm().checkLoadAmpFinished());
    File png = startAlbumPick();
    // The request code is kept so the result can be sent after recreation, to an activity instance
    // that did not start the pick.
    int requestCode = shadowOf(playback).getNextStartedActivityForResult().requestCode;
    controller.recreate();
    playback = controller.get();
    Launcher.settleUntil(() -> vm() != null && vm().checkLoadAmpFinished());
    int before = marks();
    ((PlaybackActivity) playback).getActivityResultRegistry()
        .dispatchResult(requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    Launcher.settleUntil(() -> marks() == before + 1);
    assertEquals(before + 1, marks());
  }

  private static List<String> markRows(Activity screen) {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past the quick-tap guard of the last tap on the list button
    screen.findViewById(R.id.layout_mark_list_activity).performClick();
    Launcher.settle();
    // Returns the mark list's rows in screen order: for each mark its time, its name, then Rename
    // and Delete.
    return Launcher.visibleTexts(screen.findViewById(R.id.mark_list_view));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aFlagAtAWholeSecondShowsItsWholeHeadAcrossTheSlotEdge() throws Exception {
    ShadowSystemClock.advanceBy(Duration.ofMinutes(10)); // past the double-tap guard of the other album tests
    vm().seekToTime(3000);
    pickFromTheAlbum();
    RecyclerView wave = playback.findViewById(R.id.wave_recyclerview);
    // The view at adapter position 2 is drawn into a bitmap of its own size.
    WaveItemView before = (WaveItemView) wave.getLayoutManager().findViewByPosition(2);
    Bitmap drawn = Bitmap.createBitmap(before.getWidth(), before.getHeight(), Bitmap.Config.ARGB_8888);
    before.draw(new Canvas(drawn));
    float density = playback.getResources().getDisplayMetrics().density;
    // The pixel 2 px from the right edge and 7 dp down must have the flag colour, which shows that
    // a flag at a whole second draws its head across into this slot as well.
    assertEquals(Color.rgb(0xE0, 0x40, 0x40), drawn.getPixel(before.getWidth() - 2, (int) (7 * density)));
  }

  @Test
  public void deleteFromTheMenuClosesTheScreen() throws Exception {
    Launcher.registerStorageVolume();
    menu(R.id.delete);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Confirming the dialog must lead the screen to finish.
    Launcher.settleUntil(() -> playback.isFinishing());
    assertTrue(playback.isFinishing());
  }

  @Test
  public void sendFromPlaybackIsForPaidUsersOnly() throws Exception {
    menu(R.id.export);
    // No started activity means the export menu opens no screen for this user.
    assertNull(shadowOf(playback).getNextStartedActivity());
  }

  @Test
  public void extractOfARangeIsSavedUnderATypedName() throws Exception {
    playback.findViewById(R.id.img_trim).performClick();
    Activity edit = Robolectric.buildActivity(EditRecordActivity.class, started(playback, EditRecordActivity.class)).setup().get();
    EditRecordFragment cut = (EditRecordFragment) ((AppCompatActivity) edit).getSupportFragmentManager()
        .findFragmentById(com.renlano.editrecord.R.id.fl_content);
    // Cut times are set only after the view model reports amplitude loading as TRUE.
    Launcher.settleUntil(() -> Boolean.TRUE.equals(cut.getViewModel().getAmpLoadingState().getValue()));
    cut.getViewModel().getCutStartTime().setValue(2000L);
    // A cut from 2000 to 5000 ms gives an extract of 3000 ms, which is checked below within 100
    // ms.
    cut.getViewModel().getCutEndTime().setValue(5000L);
    edit.findViewById(com.renlano.editrecord.R.id.extract).performClick();
    // Waits until the extract tap has enabled saving before the save action is fired.
    Launcher.settleUntil(() -> Boolean.TRUE.equals(cut.getViewModel().getSaveEnabled().getValue()));
    cut.getBinding().toolbar.getMenu().performIdentifierAction(com.renlano.editrecord.R.id.save, 0);
    Launcher.settle();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    EditText name = dialog.findViewById(com.renlano.common.R.id.coui_edit);
    // An empty name is rejected, so the dialog must still be showing after the positive button is
    // pressed.
    name.setText("");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertTrue(dialog.isShowing());
    name.setText("Extract");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Waits until MediaStore lists Extract.wav with a positive duration.
    Launcher.settleUntil(() -> duration("Extract.wav") > 0);
    long ms = duration("Extract.wav");
    // The range 2900 to 3100 ms allows 100 ms either way around the 3000 ms cut.
    assertTrue("duration " + ms, ms >= 2900 && ms <= 3100);
  }

  /**
   * Looks up one audio row by display name in MediaStore and returns its duration in ms, or -1
   * when the cursor is null or has no row.
   */
  private static long duration(String displayName) {
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        new String[] {MediaStore.Audio.AudioColumns.DURATION}, "_display_name=?", new String[] {displayName}, null)) {
      return c != null && c.moveToFirst() ? c.getLong(0) : -1;
    }
  }
}
