// Stand-in for the cloud SDK (payment part): the storage-upgrade dialog, a plain alert with the
// offer's title and text (empty when no offer could be fetched) and an OK button.
package com.heytap.cloudkit.libpay.upgrade.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;

public class CloudUpgradeDialog extends DialogFragment {
    public UpgradeDialogParams params;

    public UpgradeDialogParams getParams() { return params; }

    public void setParams(UpgradeDialogParams params) { this.params = params; }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        CloudGetUpgradeResponse response = params == null ? null : params.response;
        return new AlertDialog.Builder(requireContext())
                .setTitle(response == null ? null : response.title)
                .setMessage(response == null ? null : response.content)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
