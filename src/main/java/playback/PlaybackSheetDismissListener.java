/*
 * Resets a "showing" flag in PlaybackViewModel when one of the fragment's dialogs is dismissed.
 * Kind 0 handles the detail panel, kind 1 the edit dialog, and any other kind the menu sheet. Each
 * flag is cleared only while the fragment still holds that dialog reference and has a view model,
 * and it is always set to FALSE. Kinds 0 and default use postValue, which can be called from any
 * thread. Kind 1 uses setValue, which needs the main thread and notifies observers before
 * onDismiss returns.
 */
package playback;

import android.content.DialogInterface;

import androidx.lifecycle.MutableLiveData;

public final class PlaybackSheetDismissListener
implements DialogInterface.OnDismissListener {
    public final PlaybackFragment fragment;
    public final int kind;

    public PlaybackSheetDismissListener(PlaybackFragment playbackFragment, int kind) {
        this.kind = kind;
        this.fragment = playbackFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        PlaybackFragment fragment = this.fragment;
        switch (this.kind) {
            case 0: {
                // If the fragment has already dropped its detail panel reference, the flag is left
                // as it is.
                if (fragment.detailPanel != null) {
                    PlaybackViewModel viewModel = fragment.viewModel;
                    if (viewModel != null) {
                        MutableLiveData<Boolean> showing = viewModel.detailPanelShowing;
                        if (showing != null) {
                            // postValue delivers FALSE to observers on a later main-thread pass,
                            // not right away.
                            showing.postValue(Boolean.FALSE);
                        }
                    }
                }
                return;
            }
            case 1: {
                if (fragment.editDialog != null) {
                    PlaybackViewModel viewModel = fragment.viewModel;
                    MutableLiveData<Boolean> showing;
                    if (viewModel != null) {
                        showing = viewModel.editDialogShowing;
                    } else {
                        showing = null;
                    }
                    if (showing != null) {
                        // Observers see FALSE at once, within this dismiss callback.
                        showing.setValue(Boolean.FALSE);
                    }
                }
                return;
            }
            default: {
                if (fragment.menuSheetDialog != null) {
                    PlaybackViewModel viewModel = fragment.viewModel;
                    if (viewModel != null) {
                        MutableLiveData<Boolean> showing = viewModel.menuSheetShowing;
                        if (showing != null) {
                            showing.postValue(Boolean.FALSE);
                        }
                    }
                }
                return;
            }
        }
    }
}
