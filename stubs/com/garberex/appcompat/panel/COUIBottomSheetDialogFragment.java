// Stand-in for the vendor UI library: the dialog fragment that shows a COUIPanelFragment in a bottom sheet.
package com.garberex.appcompat.panel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class COUIBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private static final String PANEL_TAG = "COUIBottomSheetDialogFragment.mainPanel";
    private static final int CONTAINER_ID = View.generateViewId();

    private COUIPanelFragment mainPanelFragment;

    /** The panel shown in the sheet; it becomes a child fragment of this one. */
    public void setMainPanelFragment(COUIPanelFragment fragment) {
        mainPanelFragment = fragment;
    }

    public COUIPanelFragment getMainPanelFragment() {
        if (mainPanelFragment == null && isAdded()) {
            Fragment restored = getChildFragmentManager().findFragmentByTag(PANEL_TAG);
            if (restored instanceof COUIPanelFragment) {
                mainPanelFragment = (COUIPanelFragment) restored;
            }
        }
        return mainPanelFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        COUIBottomSheetDialog dialog = new COUIBottomSheetDialog(requireContext(), getTheme());
        dialog.setOnShowListener(d -> {
            COUIPanelFragment panel = getMainPanelFragment();
            if (panel != null) {
                panel.onShow(Boolean.TRUE);
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout panelContainer = new FrameLayout(inflater.getContext());
        panelContainer.setId(CONTAINER_ID);
        return panelContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mainPanelFragment != null && getChildFragmentManager().findFragmentByTag(PANEL_TAG) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(CONTAINER_ID, mainPanelFragment, PANEL_TAG)
                    .commitNow();
        }
    }
}
