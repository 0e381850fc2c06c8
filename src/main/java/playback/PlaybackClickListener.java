/*
 * A click listener tied to a PlaybackFragment, whose kind chooses the action. Kind 0 clears the
 * view model's play data, and any other kind calls getConvertSearchFragment on the fragment.
 */
package playback;

import android.view.View;

import app.action.BrowseFile2;

public final class PlaybackClickListener
implements View.OnClickListener {
    public final PlaybackFragment fragment;
    public final int kind;

    public PlaybackClickListener(PlaybackFragment playbackFragment, int kind) {
        this.kind = kind;
        this.fragment = playbackFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // Kind 0 clears the play data held by the host's view model.
                BrowseFile2.clearViewModelPlayData(this.fragment.getActivityViewModel());
                return;
            }
            default: {
                // The returned fragment is thrown away, so this branch does only what the getter
                // itself does.
                this.fragment.getConvertSearchFragment();
                return;
            }
        }
    }
}
