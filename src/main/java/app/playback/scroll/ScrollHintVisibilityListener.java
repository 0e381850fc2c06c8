/*
 * Chooses what to refresh on each draw pass of the observed view tree, based on the integer kind
 * given at construction. Kind 0 treats the target as a PrimaryTitleBehavior and re-runs its scroll
 * handling. Kind 1 reads a hint view and a list from an EditRecordFragment's binding, and any
 * other kind reads them from RecorderActivity fields. For those two kinds the hint's visibility is
 * worked out again from the list's current layout. The listener keeps no state between draws.
 */
package app.playback.scroll;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlano.browsefile.home.view.behavior.PrimaryTitleBehavior;
import com.renlano.record.RecorderActivity;

import editrecord.binding.EditRecordBinding;
import app.edit.EditRecordFragment;

public final class ScrollHintVisibilityListener
implements ViewTreeObserver.OnDrawListener {
    /**
     * Chooses the branch in onDraw: 0, 1 or anything else, which goes to the default branch.
     */
    public final int kind;
    /**
     * Cast in onDraw to the type the kind expects, so a target that does not match its kind throws
     * ClassCastException on the first draw.
     */
    public final Object target;

    public ScrollHintVisibilityListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDraw() {
        int kind = this.kind;
        // The hint stays visible while the last item of the list is not fully shown.
        boolean showHint = true;
        LinearLayoutManager manager = null;
        // All three branches return from inside the switch, so no code runs after it.
        switch (kind) {
            case 0: {
                PrimaryTitleBehavior behavior = (PrimaryTitleBehavior) this.target;
                // Refresh the title for the list's current scroll position.
                behavior.onListScroll(false);
                return;
            }
            case 1: {
                EditRecordFragment fragment = (EditRecordFragment) this.target;
                EditRecordBinding binding = fragment.getBinding();
                // A null binding or a null footer divider leaves the hint exactly as it was,
                // because setVisibility is never reached.
                if (binding != null) {
                    View hintView = binding.editMarkListFooterDivider;
                    if (hintView != null) {
                        COUIRecyclerView recyclerView = binding.markListview;
                        if (recyclerView != null) {
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if (layoutManager instanceof LinearLayoutManager) {
                                manager = (LinearLayoutManager) layoutManager;
                            }
                            // Each missing piece clears showHint: a list without a
                            // LinearLayoutManager, a missing adapter, or zero items. So an empty
                            // list hides the hint.
                            if (manager != null) {
                                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                                if (adapter != null) {
                                    int itemCount = adapter.getItemCount();
                                    if (itemCount > 0) {
                                        int lastVisiblePosition = manager.findLastVisibleItemPosition();
                                        int lastPosition = itemCount - 1;
                                        View lastView;
                                        // The hint is hidden only when the last adapter item is
                                        // reached and ends inside the list. Example with 10 items
                                        // (lastPosition 9): a last visible position of 8 keeps the
                                        // hint. Position 9 with a bottom of 1200 in a 1100-high
                                        // list keeps it, since the item is cut off. Position 9
                                        // with a bottom of 1000, or no view found for it, hides
                                        // it. A position of -1, when nothing is laid out, keeps
                                        // it.
                                        if (lastVisiblePosition >= lastPosition && (lastVisiblePosition > lastPosition
                                                || (lastView = manager.findViewByPosition(lastVisiblePosition))
                                                == null || lastView.getBottom() <= recyclerView.getHeight())) {
                                            showHint = false;
                                        }
                                    } else {
                                        showHint = false;
                                    }
                                } else {
                                    showHint = false;
                                }
                            } else {
                                showHint = false;
                            }
                        } else {
                            showHint = false;
                        }
                        // INVISIBLE rather than GONE keeps the hint's space in the layout, so
                        // toggling it on every draw does not move other views.
                        hintView.setVisibility(showHint ? View.VISIBLE : View.INVISIBLE);
                    }
                }
                return;
            }
            default: {
                RecorderActivity activity = (RecorderActivity) this.target;
                View hintView = activity.scrollHintView;
                // This mirrors kind 1 step for step, but reads the hint and list straight from the
                // activity's fields. Again, a null hint leaves visibility untouched.
                if (hintView != null) {
                    COUIRecyclerView recyclerView = activity.recyclerView;
                    if (recyclerView != null) {
                        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        }
                        if (manager != null) {
                            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                int itemCount = adapter.getItemCount();
                                if (itemCount > 0) {
                                    int lastVisiblePosition = manager.findLastVisibleItemPosition();
                                    int lastPosition = itemCount - 1;
                                    View lastView;
                                    if (lastVisiblePosition >= lastPosition && (lastVisiblePosition > lastPosition
                                            || (lastView = manager.findViewByPosition(lastVisiblePosition))
                                            == null || lastView.getBottom() <= recyclerView.getHeight())) {
                                        showHint = false;
                                    }
                                } else {
                                    showHint = false;
                                }
                            } else {
                                showHint = false;
                            }
                        } else {
                            showHint = false;
                        }
                    } else {
                        showHint = false;
                    }
                    hintView.setVisibility(showHint ? View.VISIBLE : View.INVISIBLE);
                }
                return;
            }
        }
    }
}
