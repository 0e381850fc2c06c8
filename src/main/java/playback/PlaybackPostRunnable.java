/*
 * A Runnable whose kind picks a toolbar action on a PlaybackFragment. Kind 0 moves the search bar
 * into the toolbar. Other kinds close the toolbar's open popup menus.
 */
package playback;

import com.garberex.appcompat.searchview.COUISearchBar;

public final class PlaybackPostRunnable
implements Runnable {
    public final PlaybackFragment fragment;
    public final int kind;

    public PlaybackPostRunnable(PlaybackFragment playbackFragment, int kind) {
        this.kind = kind;
        this.fragment = playbackFragment;
    }

    @Override
    public final void run() {
        PlaybackFragment fragment = this.fragment;
        switch (this.kind) {
            case 0: {
                COUISearchBar bar = fragment.searchBar;
                if (bar != null) {
                    bar.showInToolBar();
                }
                return;
            }
            default: {
                // The binding and toolbar are not null-checked, so the fragment's binding must
                // exist when this runs.
                fragment.binding.toolbar.dismissPopupMenus();
                return;
            }
        }
    }
}
