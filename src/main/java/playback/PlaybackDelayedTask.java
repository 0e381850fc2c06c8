/*
 * A Runnable that starts playback on a PlaybackViewModel, with kind choosing the rules. Kind 0
 * skips playback while the player flags say the search page is showing, then enables the cursor.
 * Other kinds start playback with no checks.
 */
package playback;

import com.renlano.base.utils.DebugUtil;

public final class PlaybackDelayedTask
implements Runnable {
    public final int kind;
    public final PlaybackViewModel viewModel;

    public PlaybackDelayedTask(PlaybackViewModel playbackViewModel, int kind) {
        this.kind = kind;
        this.viewModel = playbackViewModel;
    }

    @Override
    public final void run() {
        PlaybackViewModel viewModel = this.viewModel;
        switch (this.kind) {
            case 0: {
                PlaybackViewModel.PlayerFlags flags = viewModel.playerFlags.getValue();
                // Null flags count as "not showing search", so playback starts.
                if (flags != null && flags.showingSearch) {
                    DebugUtil.i("PlaybackActivityViewModel",
                            "\u5c55\u793a\u8f6c\u6587\u672c\u641c\u7d22\u9875\u9762\u65f6\uff0c\u4e0d\u76f4\u63a5\u64ad\u653e\u5f55\u97f3");
                } else {
                    viewModel.startPlay();
                }
                // This runs whether or not playback started. It uses setValue, so the task must
                // run on the main thread.
                viewModel.cursorEnabled.setValue(Boolean.TRUE);
                return;
            }
            default: {
                viewModel.startPlay();
                return;
            }
        }
    }
}
