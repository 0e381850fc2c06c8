/*
 * Routes dialog clicks to one of four behaviours chosen by actionType, with target and extra
 * holding the objects that branch casts them to. Type 0 forwards to EnableAppUtil with a String
 * and a Context. Type 1 handles a two-item share menu for a playback fragment, and type 2 applies
 * a recording mode picked from a bottom menu. Every other value forwards a mark click to an
 * AnimatorHolder listener. A target or extra of the wrong type for its actionType fails with
 * ClassCastException only when the click arrives.
 */
package com.renlano.common.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.ClickUtils;
import com.renlano.common.buryingpoint.BuryingPoint;
import com.renlano.common.buryingpoint.RecorderUserAction;
import com.renlano.common.databean.markdata.MarkDataBean;

import java.util.HashMap;

import marklist.AnimatorHolder;
import mode.ModeDialogHost;
import playback.PlaybackFragment;
import playback.PlaybackViewModel;
import app.settings.RecordSettingsFragment;
import app.settings.SetRecorderListener;

// Dialog click listener shared by several dialogs; actionType selects the handler.
public final class MultiChoiceClickListener implements DialogInterface.OnClickListener {
    public final int actionType;
    /**
     * Left untyped so one listener class can carry any branch's payload; the types given for each
     * actionType must match the casts in onClick.
     */
    public final Object target;
    public final Object extra;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.actionType) {
            case 0:
                EnableAppUtil.handleEnableClick((String) this.target, (Context) this.extra, dialog, which);
                return;
            case 1:
                FragmentActivity activity = (FragmentActivity) this.target;
                PlaybackFragment fragment = (PlaybackFragment) this.extra;
                int LAYOUT_VOICE_SPEED_PROGRESS = PlaybackFragment.STATE_NONE;
                // Item 0 shares the record file and item 1 opens conversion unless the click came
                // too soon after the previous one; any other index does nothing and records
                // nothing.
                if (which != 0) {
                    if (which == 1) {
                        BuryingPoint.addSelectMoreRecordToShare("1");
                        if (!ClickUtils.isQuickClick()) {
                            fragment.getConvertFragment();
                            return;
                        }
                        return;
                    }
                    return;
                }
                BuryingPoint.addSelectMoreRecordToShare("0");
                PlaybackViewModel viewModel = fragment.getViewModel();
                // When the fragment has no view model yet, -1 is sent as the record id.
                FileDealUtil.sendRecordFile(activity, viewModel != null ? viewModel.getRecordId() : -1L, null);
                return;
            case 2:
                ModeDialogHost.ModeCallback modeCallback;
                ModeDialogHost host = (ModeDialogHost) this.target;
                String[] mode = (String[]) this.extra;
                // The callback is cast to SetRecorderListener, and the mode array must hold an
                // entry for every menu index because it is indexed by which.
                if (!(host.callback == null || (modeCallback = host.callback) == null)) {
                    String selectedMode = mode[which];
                    RecordSettingsFragment settingsFragment = ((SetRecorderListener) modeCallback).settingsFragment;
                    settingsFragment.modePref.setAssignment(selectedMode);
                    settingsFragment.recordMode = which;
                }
                AlertDialog bottomMenuDialog = host.dialog;
                if (bottomMenuDialog != null) {
                    bottomMenuDialog.dismiss();
                }
                // Clearing both fields drops the host's references to the dialog and settings
                // fragment; the mode below is still saved and logged even when no callback was
                // set.
                host.callback = null;
                host.dialog = null;
                RecordModeUtil.setModeValue(which);
                HashMap hashMap = new HashMap();
                hashMap.put("mode", String.valueOf(which));
                // The chosen index is logged as the "mode" value, so picking the second item
                // records "1".
                RecorderUserAction.addCommonUserAction(BaseApplication.getAppContext(), 2000701, 200070001, hashMap, false);
                return;
            default:
                AnimatorHolder holder = (AnimatorHolder) this.target;
                MarkDataBean markData = (MarkDataBean) this.extra;
                AnimatorHolder.Listener listener = holder.listener;
                if (listener != null) {
                    listener.onMarkClick(markData);
                    return;
                }
                return;
        }
    }

    public MultiChoiceClickListener(Object target2, Object extra2, int actionType2) {
        this.actionType = actionType2;
        this.target = target2;
        this.extra = extra2;
    }
}
