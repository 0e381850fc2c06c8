/*
 * A menu item listener for a PlaybackFragment. Kind 0 dismisses the fragment's menu sheet dialog.
 * Any other kind hands the item to PlaybackToolbarConfigCoroutine and returns its answer.
 */
package playback;

import android.view.MenuItem;

import com.garberex.appcompat.panel.COUIBottomSheetDialog;

public final class PlaybackMenuClickListener
implements MenuItem.OnMenuItemClickListener {
    public final PlaybackFragment fragment;
    public final int kind;

    public PlaybackMenuClickListener(PlaybackFragment playbackFragment, int kind) {
        this.kind = kind;
        this.fragment = playbackFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (this.kind) {
            case 0: {
                COUIBottomSheetDialog dialog = this.fragment.menuSheetDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The click is reported as handled even when no dialog was open.
                return true;
            }
            default:
                return PlaybackToolbarConfigCoroutine.onToolbarMenuItemClick(this.fragment, item);
        }
    }
}
