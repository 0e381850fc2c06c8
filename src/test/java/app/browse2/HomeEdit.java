package app.browse2;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.tips.RecordDragStates;
import com.renlano.browsefile.BrowseFile;
import com.renlano.browsefile.R;
import java.util.List;
import oplus.multimedia.soundrecorder.Launcher;

/** Steps of the home list's edit mode, as a user takes them. */
final class HomeEdit {
  private HomeEdit() {}

  /** Starts the launcher on a fresh process state (the per-tab selection lives in statics). */
  static Activity start() throws Exception {
    freshProcess();
    Activity a = Launcher.start().get();
    Launcher.settleUntil(() -> fragment(a).getAdapter().hasContent());
    return a;
  }

  /** Forgets the edit mode and selection a test before left in the statics. */
  static void freshProcess() {
    RecordDragStates.editModeStates.clear();
    RecordDragStates.checkedRecords.clear();
    RecordDragStates.checkedCountStates.clear();
  }

  static BrowseFragment fragment(Activity a) {
    return ((BrowseFile) a).getFragmentHelper().getBrowseFragment();
  }

  static List<String> texts(Activity a) {
    return Launcher.visibleTexts(a.getWindow().getDecorView());
  }

  /** The list row showing [title]. */
  static View row(Activity a, String title) {
    ViewGroup list = fragment(a).getMBinding().listView;
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView t = list.getChildAt(i).findViewById(R.id.record_title);
      if (t != null && title.contentEquals(t.getText())) return list.getChildAt(i);
    }
    throw new AssertionError("no row " + title + " in " + texts(a));
  }

  /** The user drags the list up a little (the touch starts the list's nested scroll). */
  static void dragList(Activity a) {
    View list = fragment(a).getMBinding().listView;
    long t0 = android.os.SystemClock.uptimeMillis();
    float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
    list.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 20, MotionEvent.ACTION_MOVE, x, y - 100, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 40, MotionEvent.ACTION_UP, x, y - 100, 0));
    Launcher.settle();
  }

  /** Taps a toolbar menu item. */
  static void menu(Activity a, int id) {
    fragment(a).getMBinding().toolbar.getMenu().performIdentifierAction(id, 0);
    Launcher.settle();
  }

  /** Taps an item of the edit-mode bottom bar. */
  static void bottom(Activity a, int id) {
    View bar = fragment(a).getNavigationView();
    if (bar == null || !bar.isShown()) throw new AssertionError("no bottom bar");
    bar.findViewById(id).performClick();
    Launcher.settle();
  }
}
