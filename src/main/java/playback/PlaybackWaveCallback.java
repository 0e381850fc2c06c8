/*
 * Listens on behalf of a PlaybackViewModel for two kinds of events: waveform drags and mark
 * renames. A drag marks the player controller as dragged, but only in player states 3 or 5. Every
 * drag is counted in trim statistics. A rename asks the mark view model to rename the mark at its
 * position in the current list. On success it emits mark event 2 and flags marks as edited.
 */
package playback;

import android.text.TextUtils;

import com.renlano.base.utils.DebugUtil;
import com.renlano.common.buryingpoint.CuttingStaticsUtil;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.lanvatix.wave.view.WaveRecyclerView;

import java.util.List;

import dialog.MarkRenameDialog;

public final class PlaybackWaveCallback
implements WaveRecyclerView.OnDragListener,
MarkRenameDialog.OnRenameListener {
    public final PlaybackViewModel viewModel;

    public PlaybackWaveCallback(PlaybackViewModel playbackViewModel) {
        this.viewModel = playbackViewModel;
    }

    @Override
    public final void onDragged() {
        PlaybackViewModel viewModel = this.viewModel;
        Integer state = viewModel.getPlayerController().getPlayerState().getValue();
        // A null state matches neither value, so the dragged flag stays untouched.
        boolean dragWhileActive = state != null && state.intValue() == 3 || state != null && state.intValue() == 5;
        if (dragWhileActive) {
            DebugUtil.i("PlaybackActivityViewModel", "onDraged");
            viewModel.getPlayerController().setDragged(true);
        }
        // Counted on every drag, whatever the player state.
        CuttingStaticsUtil.addTrimDragWave();
    }

    @Override
    public final void onMarkRenamed(MarkDataBean markDataBean, String newMarkText) {
        PlaybackViewModel viewModel = this.viewModel;
        String showTime = markDataBean.getShowTime();
        List<MarkDataBean> marks = viewModel.getMarkViewModel().getMarkList().getValue();
        // With no mark list loaded, the rename is dropped.
        if (marks != null) {
            // indexOf finds the position by equals on MarkDataBean.
            int index = marks.indexOf(markDataBean);
            // An empty or null new name or show time skips the rename.
            if (!TextUtils.isEmpty(newMarkText) && !TextUtils.isEmpty(showTime)) {
                // The event and edited flag are set only when renameMark reports success.
                if (viewModel.getMarkViewModel().renameMark(newMarkText, index)) {
                    viewModel.getMarkEvent().setValue(2);
                    viewModel.setMarkEdited(true);
                }
            }
        }
    }
}
